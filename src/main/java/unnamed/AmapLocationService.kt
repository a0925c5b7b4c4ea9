/*
 * Registers a router module service whose only real work is passing the user's privacy consent
 * choice, along with the application context, to LocationHelper.
 */
package unnamed

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.Utils

@Route(path = "/amap1/IModuleAmapLocationService")
class AmapLocationService : ModuleService {
    /**
     * Nothing is set up here.
     */
    override fun init(context: Context?) {

    }

    override fun updatePrivacyConsent(consent: Boolean) {
        LocationHelper.updatePrivacy(Utils.getApp(), consent)
    }
}
