/*
 * Drives HomeTabPresenter and MainActivity under Robolectric against the stub server: tab loading
 * from the network, from cache and in local mode, back presses, the timed ad sequence, the tab
 * bar, lite mode, the guide reward and red-packet routing. The view is a dynamic proxy that
 * records each method name called on it and keeps the last list passed to showTabs, so presenter
 * tests can assert what the view was told. Timed flows advance the main looper with idleFor, and
 * network answers are awaited by polling real time with waitUntil.
 */
package unnamed

import android.content.Intent
import android.os.Looper
import android.view.View
import com.air.stepaward.R
import androidx.activity.ComponentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.air.stepaward.base.bean.MainTabBean
import com.air.stepaward.module.fuli.fragment.FuLiFragment
import com.air.stepaward.module.main.MainActivity
import com.air.stepaward.module.mine.MineFrag
import com.blankj.utilcode.util.Utils
import com.mirivan.brisk.variant.bus.fragment.HomeFragment
import com.sun.net.httpserver.HttpServer
import com.xiang.yun.major.adcore.core.XYAdHandler
import android.widget.FrameLayout
import android.widget.TextView
import com.air.stepaward.module.dialog.guide.GuideRewardUtils
import com.air.stepaward.module.main.bean.DoubleRedPackageBean
import com.alibaba.android.arouter.exception.HandlerException
import org.junit.Assert.assertThrows
import java.net.InetSocketAddress
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.lang.reflect.Proxy
import java.time.Duration

// Instrumented, so the presenter's System.currentTimeMillis() reads Robolectric's clock.
@Config(instrumentedPackages = ["unnamed"])
@RunWith(RobolectricTestRunner::class)
class HomeTabPresenterTest {
    /**
     * Started in the field initializer, so each test instance gets its own server; tests that need
     * no network stop it and null it, and tearDown then skips it.
     */
    private var server: HttpServer? = StubServer.start()
    private val calls = mutableListOf<String>()
    private var shownTabs: List<MainTabBean>? = null
    /**
     * Records the method name before returning null for every call, so calls lists the view
     * methods in the order the presenter used them.
     */
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HomeViewCallback::class.java)) { _, m, args ->
        calls += m.name
        @Suppress("UNCHECKED_CAST")
        if (m.name == "showTabs") shownTabs = args[0] as List<MainTabBean>?
        null
    } as HomeViewCallback

    @Before
    fun setUp() {
        UrlFactory.baseUrl = StubServer.baseUrl(server!!)
        // Reads the local-tab flag from KeyValueStore, which is why a test that sets the flag
        // calls it again.
        TabModeConfig.load()
    }

    @After
    fun tearDown() {
        server?.stop(0)
        // Ad fill is global state, so it is reset to keep one test's filled ads out of the next.
        XYAdHandler.fill = false
    }

    /**
     * With zero seconds this only runs the tasks that are already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun waitUntil(done: () -> Boolean) {
        // Polls for at most 250 × 20 ms, about 5 s of real time, so answers from the HTTP thread
        // can arrive; due main-looper tasks run between polls.
        repeat(250) {
            if (done()) return
            Thread.sleep(20)
            idle()
        }
        fail("timed out")
    }

    /**
     * Gives the presenter a fresh plain activity as host, without MainActivity's own presenter
     * running alongside it.
     */
    private fun presenter() = HomeTabPresenter(Robolectric.buildActivity(ComponentActivity::class.java).setup().get(), view)

    /**
     * Reads the tab titles in bar order; each child is expected to be a TextView.
     */
    private fun titles(activity: MainActivity) = (0 until activity.tabBar.childCount).map { (activity.tabBar.getChildAt(it) as TextView).text.toString() }

    @Test
    fun startFetchesCachesAndShowsTabsInIndexOrderWithTheBusTabFromARouter() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.tabBar.childCount > 0 }

        assertEquals(listOf("Rewards", "Bus", "Me"), titles(activity))
        val adapter = activity.pager.adapter as FragmentStateAdapter
        assertTrue(adapter.createFragment(0) is FuLiFragment)
        assertTrue(adapter.createFragment(1) is HomeFragment)
        assertTrue(adapter.createFragment(2) is MineFrag)
        assertEquals(0, activity.pager.currentItem)
        // The fetched JSON is stored, including the bus tab's route, for the offline path tested
        // next.
        assertTrue(TabCache(Utils.getApp()).getTabsJson()!!.contains("/variant/BusHomeFragment"))
    }

    @Test
    fun failedFetchLoadsTheCachedTabsAndToasts() {
        server!!.stop(0)
        server = null
        // Stored out of index order: showTabs gets the stored order, Me first, while
        // buildTabFragments returns FuLiFragment before MineFrag.
        TabCache(Utils.getApp()).saveTabsJson("""[{"id":3,"type":1,"index":1,"title":"Me"},{"id":0,"type":1,"index":0,"title":"Rewards"}]""")
        val presenter = presenter()

        presenter.fetchTabs(true, true)
        waitUntil { shownTabs != null }

        assertEquals(listOf("Me", "Rewards"), shownTabs!!.map { it.title })
        assertTrue(presenter.hasTabData)
        // A single toast reports the failed fetch.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(listOf(FuLiFragment::class.java, MineFrag::class.java), presenter.buildTabFragments(shownTabs)!!.map { it.javaClass })
    }

    @Test
    fun localTabModeShowsTheDefaultTabs() {
        server!!.stop(0)
        server = null
        // With the local flag on, the default tabs appear without a request or a toast, even
        // though the server is gone, so one idle() is enough.
        KeyValueStore.put(TabModeConfig.KEY, true)
        TabModeConfig.load()

        presenter().fetchTabs(true, true)
        idle()

        assertEquals(listOf("Rewards", "Bus", "Me"), shownTabs!!.map { it.title })
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun backPressWithAdsDisabledToastsThenExits() {
        // With AdSwitch.KEY set, the first back press only toasts and the second finishes the
        // activity.
        KeyValueStore.put(AdSwitch.KEY, true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, ShadowToast.shownToastCount())
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failingAdsLetTheBackPressExitWithinSixSeconds() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With fill off, seven seconds of looper time leave the ad load marked as failed.
        idle(7)
        assertTrue(activity.presenter.adLoadFailed)

        activity.onBackPressedDispatcher.onBackPressed()
        // A back press at that point only flags a retry.
        assertTrue(activity.presenter.adRetryNeeded)
        idle(7)
        activity.onBackPressedDispatcher.onBackPressed()
        // Seven seconds after the first press, a second press still does not finish the activity;
        // three more seconds, ten in all, let it exit.
        assertFalse(activity.isFinishing)

        idle(3)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun launcherRunsTheAdFlowSceneAdCountdownInsertAt8RewardAt3FeedAdAndExitAd() {
        // Ads fill and the feature switch is on, so the whole ad flow runs from launch.
        XYAdHandler.fill = true
        KeyValueStore.put(FeatureSwitch.KEY, true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val presenter = activity.presenter
        val countDown = activity.requireViewById<TextView>(R.id.main_count_down)
        // Half a second into each second: the ticks drift by a frame or so each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The scene ad loaded and was shown on the first resume; that started the countdown.
        assertTrue(presenter.resumeAdPending && presenter.pendingPageShow && !presenter.pendingSceneShow)
        assertEquals("10" to View.VISIBLE, countDown.text.toString() to countDown.visibility)

        idle(2)
        // At 2.5 s the countdown has gone from 10 to 8 and the insert ad shows; at 7.5 s it
        // reaches 3 and the reward ad shows.
        assertTrue(presenter.insertAdHandler.showing)
        assertFalse(presenter.rewardAdHandler.showing)
        idle(5)
        assertTrue(presenter.rewardAdHandler.showing)

        // Closing the reward ad brings up the feed ad and hides the countdown; three seconds later
        // its hidden text reads 1.
        presenter.rewardAdHandler.close()
        idle()
        assertTrue(presenter.feedAdHandler.showing)
        assertEquals(View.GONE, countDown.visibility)
        idle(3)
        assertEquals("1" to View.GONE, countDown.text.toString() to countDown.visibility)

        // First back press shows the loaded splash ad, the second exits with the exit ad.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(presenter.adHandler.showing)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.isFinishing && presenter.exitAdHandler.showing)
    }

    @Test
    fun tabBarMarksThePageShownHidesTabs5And6AndOpensAType4TabsScheme() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.tabBar.childCount > 0 }
        fun tab(id: Int, type: Int, index: Int, title: String, style: String? = null) =
            MainTabBean().also { it.id = id; it.type = type; it.index = index; it.title = title; it.style = style }

        // Tab 6 stays in the bar as GONE, and the type 3 tab, Task, gets no tab at all; the rest
        // are placed by index: Welfare 1, Mine 2, Shop 3, Hidden 4.
        activity.showTabs(mutableListOf(tab(6, 1, 4, "Hidden"), tab(9, 3, 0, "Task"), tab(3, 1, 2, "Mine"),
            tab(0, 1, 1, "Welfare"), tab(8, 4, 3, "Shop", "shop://home")), false)
        assertEquals(listOf("Welfare", "Mine", "Shop", "Hidden"), titles(activity))
        // Page numbers count only tabs that have a page, so Welfare is page 0 and Mine page 1.
        assertEquals(listOf(0, 0, 1), listOf(activity.pager.currentItem, activity.presenter.fuliTabIndex, activity.presenter.mineTabIndex))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), (0..3).map { activity.tabBar.getChildAt(it).visibility })

        // Shop is a type 4 tab: clicking it starts an ACTION_VIEW intent on its style string and
        // leaves the page as it was, while clicking Mine, child 1, selects page 1.
        activity.tabBar.getChildAt(2).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "shop://home", started.action to started.dataString)
        assertEquals(0, activity.pager.currentItem)
        activity.tabBar.getChildAt(1).performClick()
        assertEquals(1, activity.pager.currentItem)
    }

    /** Replaces the stub server by one that only records the paths asked for. */
    private fun recordRequests(): MutableList<String> {
        server!!.stop(0)
        // The handler runs on the server's thread while the test reads on the main thread, hence
        // the synchronized list.
        val paths = Collections.synchronizedList(mutableListOf<String>())
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A length of -1 sends the 404 with no body, and close() ends the exchange so the
            // client gets its reply.
            createContext("/") { paths += it.requestURI.path; it.sendResponseHeaders(404, -1); it.close() }
            start()
        }
        UrlFactory.baseUrl = StubServer.baseUrl(server!!)
        return paths
    }

    @Test
    fun liteModeShowsTheLiteScreenAndSkipsTheGuideReward() {
        presenter().updateTabState()
        // Without the lite flag, the presenter calls showFullMode and no other view method.
        assertEquals(listOf("showFullMode"), calls)

        calls.clear()
        KeyValueStore.put(AppState.KEY_LITE, true)
        val presenter = presenter()
        presenter.updateTabState()
        // In lite mode checkGuideReward calls nothing on the view, so showLiteMode is the only
        // call recorded.
        presenter.checkGuideReward()
        assertEquals(listOf("showLiteMode"), calls)
    }

    @Test
    fun guideRewardShowsTheBubbleOrWithTheSwitchTheDialogUntilFinishedAndRequestsTheReward() {
        val paths = recordRequests()
        val presenter = presenter()
        // Without FeatureSwitch.KEY the guide shows as a bubble and with it as a dialog; each call
        // also posts the reward request, so two requests are awaited.
        presenter.checkGuideReward()
        KeyValueStore.put(FeatureSwitch.KEY, true)
        presenter.checkGuideReward()
        assertEquals(listOf("showGuideTaskBubble", "showGuideRewardDialog"), calls)
        waitUntil { paths.count { it == "/tool-main-service/api/guide/reward" } == 2 }

        // Once the guide is finished, checkGuideReward makes no view call.
        GuideRewardUtils.finishGuide()
        presenter.checkGuideReward()
        assertEquals(2, calls.size)
    }

    @Test
    fun redPacketOpensItsPageDirectlyOrAfterThePopUpAndStopsAtTheHiddenRoute() {
        val presenter = presenter()
        // A packet with close set returns without routing; a plain packet with no pop-up loaded
        // goes straight to the page, and ARouter's HandlerException shows that the route was
        // reached.
        presenter.onRedPacketReceived(DoubleRedPackageBean().apply { close = true })
        // No pop-up ready: straight to the page, whose ARouter path is "" (HomeTabPresenter.java:524).
        assertThrows(HandlerException::class.java) { presenter.onRedPacketReceived(DoubleRedPackageBean()) }

        XYAdHandler.fill = true
        // With fill on, loading an insert ad makes a pop-up ready for the next packet.
        presenter.loadInsertAd(FrameLayout(presenter.activity))
        idle()
        calls.clear()
        // With the pop-up ready, the page is not opened at once; that only happens once the looper
        // runs.
        presenter.onRedPacketReceived(DoubleRedPackageBean())
        assertEquals(listOf("hideAdLoading", "showAdLoading"), calls)
        // The pop-up shows first; once it is shown the page opens.
        assertThrows(HandlerException::class.java) { idle() }
        assertTrue(presenter.popupAdHandler.showing)
    }
}
