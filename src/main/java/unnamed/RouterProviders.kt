/*
 * Empty IProvider implementations that give the ARouter route tables a class to create for each
 * provider path. Each init ignores its Context, which may be null, so looking up a provider has no
 * side effect and needs no setup order.
 */
package unnamed

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

// Providers the ARouter route tables register; ARouter calls only init(Context).

class BusServiceProvider : IProvider {
    /**
     * Nothing to set up here, and every provider below has the same empty init.
     */
    override fun init(context: Context?) {}
}

class PushProviderService : IProvider {
    override fun init(context: Context?) {}
}

class SeriesWidgetProvider : IProvider {
    override fun init(context: Context?) {}
}

class ArkUtilsProvider : IProvider {
    override fun init(context: Context?) {}
}

class EcpmProvider : IProvider {
    override fun init(context: Context?) {}
}

class StatisticsProvider : IProvider {
    override fun init(context: Context?) {}
}

class ToolConfigProvider : IProvider {
    override fun init(context: Context?) {}
}

class ToolLaunchProvider : IProvider {
    override fun init(context: Context?) {}
}

class WidgetServiceProvider : IProvider {
    override fun init(context: Context?) {}
}

class WebViewServiceProvider : IProvider {
    override fun init(context: Context?) {}
}
