package com.air.stepaward;

import android.app.Application;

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
        Utils.init(this);
        ARouter.init(this);
        // ARouter finds route tables by scanning dex files; these ship as source, so add them here.
        ARouter router = ARouter.getInstance();
        router.addRouteGroup(new ARouter$$Group$$arouter());
        router.addRouteGroup(new ARouter$$Group$$variant());
        router.addRouteGroup(new ARouter$$Group$$amap1());
        router.addRouteGroup(new ARouter$$Group$$push());
        router.addRouteGroup(new ARouter$$Group$$series());
        router.addRouteGroup(new ARouter$$Group$$toolark());
        router.addRouteGroup(new ARouter$$Group$$toolconfig());
        router.addRouteGroup(new ARouter$$Group$$toolecpm());
        router.addRouteGroup(new ARouter$$Group$$toollaunch());
        router.addRouteGroup(new ARouter$$Group$$toolstatistics());
        router.addRouteGroup(new ARouter$$Group$$widget());
    }
}
