/*
 * Supplies the main screen's tabs. TabApi asks the server for the tab list, the tab switch, the
 * guide reward and the pop-up test through HttpClient. TabCache keeps the last list and the pop-up
 * settings in their own preferences file, and TabConfigModule parses the built-in list.
 * ServiceLocator hands out the factories that build each tab's fragment, and TabState holds
 * process-wide flags any caller may read or set. Network callbacks arrive on the main thread,
 * where HttpClient posts them.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.air.stepaward.R
import com.air.stepaward.base.bean.MainTabBean
import com.air.stepaward.business.net.bean.abtest.ABTestMyViewPopUpsInfo
import com.air.stepaward.business.net.bean.guide.GuideRewardInfo
import com.air.stepaward.module.fragment.EmptyFragment
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.blizzard.tool.network.response.IResponse

/** The last tab list (JSON) and the pop-up config, kept on the device. */
class TabCache(context: Context) {
    /**
     * Uses a preferences file apart from KeyValueStore's, so keys in the two cannot clash.
     */
    private val prefs = context.getSharedPreferences("host_tab_cache", Context.MODE_PRIVATE)

    /**
     * Null until saveTabsJson has run once.
     */
    fun getTabsJson(): String? = prefs.getString("tabs", null)

    fun saveTabsJson(json: String) = prefs.edit().putString("tabs", json).apply()

    /**
     * Both values go in one edit and are committed together; apply writes them off the calling
     * thread.
     */
    fun savePopUpsConfig(popUps: Boolean, num: Int) =
        prefs.edit().putBoolean("popUps", popUps).putInt("popUpsNum", num).apply()
}

object TabState {
    @JvmField var fuliTabSelected = false
    @JvmField var defaultTabSelected = false
    /** The server's tab visibility switch (0 when it could not be fetched). */
    @JvmField var tabSwitch: Int? = 0
}

/**
 * Each call sends a POST whose body is an empty JSON object, since no params are set. data is
 * parsed into the type argument of the callback.
 */
object TabApi {
    @JvmStatic
    fun requestTabs(callback: IResponse<List<MainTabBean>>) =
        HttpClient.newRequest(UrlFactory.createUrl("tool-main-service/api/tab/list")).enqueue(callback)

    @JvmStatic
    fun requestTabSwitch(callback: IResponse<Int>) =
        HttpClient.newRequest(UrlFactory.createUrl("tool-main-service/api/tab/switch")).enqueue(callback)

    @JvmStatic
    fun requestGuideReward(callback: IResponse<GuideRewardInfo>) =
        HttpClient.newRequest(UrlFactory.createUrl("tool-main-service/api/guide/reward")).enqueue(callback)
}

object AbTestApi {
    @JvmStatic
    fun requestMyViewPopUps(callback: IResponse<ABTestMyViewPopUpsInfo>) =
        HttpClient.newRequest(UrlFactory.createUrl("tool-main-service/api/abtest/myViewPopUps")).enqueue(callback)
}

/** A type-4 tab opens its scheme instead of a page. */
object TabLauncher {
    /**
     * NEW_TASK lets a non-activity context start the page. A null scheme makes Uri.parse throw,
     * and a scheme no app handles throws ActivityNotFoundException.
     */
    @JvmStatic
    fun launch(context: Context, scheme: String?) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * Built once, in the companion, on first use; each tab field is its own TabModules instance.
 */
class ServiceLocator private constructor() {
    val tabConfigModule = TabConfigModule()
    val tab21Module = TabModules()
    val tab49Module = TabModules()
    val tab164Module = TabModules()
    val tab267Module = TabModules()
    val tab489Module = TabModules()
    val tab691Module = TabModules()
    val tab1026Module = TabModules()

    companion object {
        @JvmStatic
        val instance = ServiceLocator()
    }
}

/** The app's own default tabs (host.xml), for the local-tab mode. */
class TabConfigModule {
    /**
     * Parses the string resource on every call; malformed JSON makes fastjson throw.
     */
    fun getDefaultTabs(): List<MainTabBean> =
        JSON.parseArray(Utils.getApp().getString(R.string.host_default_tabs), MainTabBean::class.java)
}

/** Tabs of the host's feature modules; none of those modules ships in this app, so each tab is empty. */
class TabModules {
    /**
     * Every create call builds a new fragment, as one fragment instance can be attached in only
     * one place.
     */
    fun createTab21Fragment(): Fragment = EmptyFragment()
    fun createTab49Fragment(): Fragment = EmptyFragment()
    fun createTab66Fragment(): Fragment = EmptyFragment()
    fun createTab67Fragment(): Fragment = EmptyFragment()
    fun createTab77Fragment(): Fragment = EmptyFragment()
    fun createTab164Fragment(): Fragment = EmptyFragment()
    fun createTab267Fragment(): Fragment = EmptyFragment()
    fun createTab268Fragment(): Fragment = EmptyFragment()
    fun createTab489Fragment(): Fragment = EmptyFragment()
    fun createTab490Fragment(): Fragment = EmptyFragment()
    fun createTab491Fragment(): Fragment = EmptyFragment()
    fun createTab691Fragment(): Fragment = EmptyFragment()
    fun createTab1026Fragment(): Fragment = EmptyFragment()
}
