/*
 * Checks two small pieces under Robolectric with a bare Application. One is ActivityAdListener,
 * which forwards every ad callback to a delegate that can be dropped. The other is
 * StepWebNotifyHelper, which sends the step-support value on the AppIsSupportStepTag channel only
 * after both the init side and the web side have reported.
 */
package unnamed

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.obbevan.stepcounter.StepWebNotifyHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryAndroidTest {
    /**
     * One invoker per AdListener callback, in the order the expected list names them, so the same
     * list drives both passes.
     */
    private val all: List<(AdListener) -> Unit> = listOf(
        { it.onAdClicked() }, { it.onAdClosed() }, { it.onAdFailed("e") }, { it.onAdLoaded() },
        { it.onComplete() }, { it.onPlay() }, { it.onReward() }, { it.onShow() },
        { it.onSkippedVideo() }, { it.onVideoStart() },
    )

    @Test
    fun adListenerHandsEveryCallbackToItsDelegate() {
        val seen = mutableListOf<String>()
        val delegate = object : AdListener() {
            override fun onAdClicked() { seen += "clicked" }
            override fun onAdClosed() { seen += "closed" }
            override fun onAdFailed(msg: String?) { seen += "failed $msg" }
            override fun onAdLoaded() { seen += "loaded" }
            override fun onComplete() { seen += "complete" }
            override fun onPlay() { seen += "play" }
            override fun onReward() { seen += "reward" }
            override fun onShow() { seen += "show" }
            override fun onSkippedVideo() { seen += "skipped" }
            override fun onVideoStart() { seen += "start" }
        }
        val listener = ActivityAdListener(null, delegate)
        all.forEach { it(listener) }
        assertEquals(listOf("clicked", "closed", "failed e", "loaded", "complete", "play", "reward",
            "show", "skipped", "start"), seen)
        // With the delegate cleared, every callback is absorbed: nothing throws and the count
        // stays at 10.
        listener.setDelegate(null)
        all.forEach { it(listener) }
        assertEquals(10, seen.size)
    }

    private class Owner : LifecycleOwner {
        /**
         * Resumed from the start, so an observer bound to this owner is active as soon as it
         * registers.
         */
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    private fun webEvents(block: () -> Unit): List<Any?> {
        val got = mutableListOf<Any?>()
        EventHelper.observe("AppIsSupportStepTag", Owner()) { got += it }
        block()
        // Posted values are delivered on the main looper, so it is run before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        return got
    }

    @Test
    fun stepSupportReachesWebOnceBothSidesAreReady() {
        // Clears what both sides recorded, since that state outlives each call.
        StepWebNotifyHelper.clearNotifyWeb()
        // The value sent is the init call's second argument as a string, whichever side reports
        // first: true here, false next.
        assertEquals(listOf("true"), webEvents {
            StepWebNotifyHelper.notifyWebAfterInit(true, true)
            StepWebNotifyHelper.notifyWebAfterByWeb(true)
        })
        StepWebNotifyHelper.clearNotifyWeb()
        assertEquals(listOf("false"), webEvents {
            StepWebNotifyHelper.notifyWebAfterByWeb(true)
            StepWebNotifyHelper.notifyWebAfterInit(true, false)
        })
        StepWebNotifyHelper.clearNotifyWeb()
        // With only the web side ready, nothing is sent.
        assertEquals(emptyList<Any?>(), webEvents { StepWebNotifyHelper.notifyWebAfterByWeb(true) })
    }
}
