/*
 * Initialises the app process in a set order: the utilcodex Utils first, then a fixed list of
 * eleven ARouter route groups loaded by hand, then ARouter itself.
 */
package com.air.stepaward;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$amap1;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$push;
import com.alibaba.android.arouter.routes.ARouter$$Group$$series;
import com.alibaba.android.arouter.routes.ARouter$$Group$$toolark;
import com.alibaba.android.arouter.routes.ARouter$$Group$$toolconfig;
import com.alibaba.android.arouter.routes.ARouter$$Group$$toolecpm;
import com.alibaba.android.arouter.routes.ARouter$$Group$$toollaunch;
import com.alibaba.android.arouter.routes.ARouter$$Group$$toolstatistics;
import com.alibaba.android.arouter.routes.ARouter$$Group$$variant;
import com.alibaba.android.arouter.routes.ARouter$$Group$$widget;
import com.blankj.utilcode.util.Utils;

/** The host's Application: sets up utilcodex and ARouter and registers the shipped route groups. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Utils gets the Application before any routing work, so later utilcodex calls during
        // startup have a context.
        Utils.init(this);
        // ARouter finds route tables by scanning dex files; these ship as source, so they are added
        // here, before init, which looks up ARouter's own interceptor service among them.
        IRouteGroup[] groups = {new ARouter$$Group$$arouter(), new ARouter$$Group$$variant(),
                new ARouter$$Group$$amap1(), new ARouter$$Group$$push(), new ARouter$$Group$$series(),
                new ARouter$$Group$$toolark(), new ARouter$$Group$$toolconfig(), new ARouter$$Group$$toolecpm(),
                new ARouter$$Group$$toollaunch(), new ARouter$$Group$$toolstatistics(), new ARouter$$Group$$widget()};
        for (IRouteGroup group : groups) {
            try {
                // Each group loads its routes into ARouter's route table; the null name means no
                // group is looked up by name first.
                LogisticsCenter.addRouteGroupDynamic(null, group);
            } catch (ReflectiveOperationException e) {
                // The checked reflection exception is rethrown unchecked, so startup stops at the
                // first group that fails instead of going on with part of the route table.
                throw new IllegalStateException(e);
            }
        }
        // Runs only after every group above has loaded without error.
        ARouter.init(this);
    }
}
