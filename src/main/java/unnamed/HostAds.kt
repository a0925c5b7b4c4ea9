/*
 * Joins the ad handler to plain callbacks and supplies a view for it to draw in. AdLoader builds
 * the handler with an AdEventListener that forwards each event to a lambda. AdContainerHolder
 * attaches the container to the top activity when it is first shown and afterwards only toggles
 * its visibility.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.xiang.yun.common.base.common.ad.XYAdRequest
import com.xiang.yun.major.adcore.core.XYAdHandler

/** Ad callbacks; each does nothing unless overridden. */
open class AdEventListener {
    open fun onAdLoaded() {}
    open fun onAdFailed(msg: String?) {}
    open fun onAdShowed() {}
    open fun onAdShowFailed(errorInfo: AdErrorInfo?) {}
    open fun onRewarded() {}
    open fun onAdClosed() {}
}

class AdErrorInfo(val message: String?)

object AdLoader {
    /** An ad handler for [position] whose callbacks go to the five given functions. */
    @JvmStatic
    fun load(
        activity: Activity,
        position: String,
        container: ViewGroup?,
        loaded: () -> Unit,
        shown: () -> Unit,
        failed: (String) -> Unit,
        rewarded: () -> Unit,
        closed: () -> Unit,
    ) = XYAdHandler(activity, XYAdRequest(position, container)).apply {
        setAdListener(object : AdEventListener() {
            override fun onAdLoaded() = loaded()
            override fun onAdShowed() = shown()
            // Both failure events reach failed; a null message becomes "", so failed always gets
            // non-null text.
            override fun onAdFailed(msg: String?) = failed(msg ?: "")
            override fun onAdShowFailed(errorInfo: AdErrorInfo?) = failed(errorInfo?.message ?: "")
            override fun onRewarded() = rewarded()
            override fun onAdClosed() = closed()
        })
    }
}

/** The container an interstitial ad draws in, over the top activity. */
object AdContainerHolder {
    /**
     * Built on the application context, so the view holds no reference to any one activity.
     */
    fun createContainer(): ViewGroup = FrameLayout(Utils.getApp())

    fun showContainer(container: ViewGroup?) {
        container ?: return
        // Adding a view that already has a parent throws, so an attached container is only shown
        // again, staying in its first activity. With no top activity it stays detached.
        if (container.parent == null) {
            ActivityUtils.getTopActivity()?.findViewById<ViewGroup>(android.R.id.content)?.addView(container)
        }
        container.visibility = View.VISIBLE
    }

    fun hideContainer(container: ViewGroup?) {
        // Only hides the container; it stays attached to its activity.
        container?.visibility = View.GONE
    }
}
