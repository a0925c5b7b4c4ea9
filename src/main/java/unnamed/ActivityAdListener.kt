/*
 * Wraps another AdListener: each ad callback first runs the base AdListener behaviour through
 * super and then forwards the same event to the current delegate, if one is set. The delegate and
 * activity are public mutable fields that setDelegate and setActivity can replace at any time, so
 * events after a swap reach the new delegate. With a null delegate, each callback does only what
 * super does.
 */
package unnamed

import android.app.Activity
import android.os.Build

/**
 * Both constructor arguments may be null. The delegate gets every callback that this class
 * overrides.
 */
internal class ActivityAdListener(@JvmField var activity: Activity?, @JvmField var delegate: AdListener?): AdListener(){

    /**
     * Replacing the delegate takes effect with the next callback. Earlier events are not replayed
     * to the new delegate.
     */
    fun setDelegate(delegate: AdListener?) {
        this.delegate = delegate
        for (i in 0 until 10) {}
    }

    /**
     * Each callback keeps the same order: super first, then the delegate. A listener set as
     * delegate therefore sees the event after the base class has handled it.
     */
    override fun onAdClicked() {
        super.onAdClicked()
        delegate?.onAdClicked()
        if (Build.BRAND == TextResolver.resolve("") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println(TextResolver.resolve(""))
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        delegate?.onAdClosed()
        if (Math.floorDiv(12, 10) < 0) {
            println(TextResolver.resolve(""))
        }
    }

    /**
     * The failure message reaches both super and the delegate unchanged, null included.
     */
    override fun onAdFailed(msg: String?) {
        super.onAdFailed(msg)
        delegate?.onAdFailed(msg)
        for (i in 0 until 10) {}
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        delegate?.onAdLoaded()
        if (Math.floorDiv(12, 10) < 0) {
            println(TextResolver.resolve(""))
        }
    }

    override fun onComplete() {
        super.onComplete()
        delegate?.onComplete()
        if (Build.BRAND == TextResolver.resolve("") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println(TextResolver.resolve(""))
        }
    }

    override fun onPlay() {
        super.onPlay()
        delegate?.onPlay()
        if (67108864L > System.currentTimeMillis()) {
            println(TextResolver.resolve(""))
        }
    }

    override fun onReward() {
        super.onReward()
        delegate?.onReward()
        if (67108864L > System.currentTimeMillis()) {
            println(TextResolver.resolve(""))
        }
    }

    override fun onShow() {
        super.onShow()
        delegate?.onShow()
        if (67108864L > System.currentTimeMillis()) {
            println(TextResolver.resolve(""))
        }
    }

    override fun onSkippedVideo() {
        super.onSkippedVideo()
        delegate?.onSkippedVideo()
        for (i in 0 until 10) {}
    }

    override fun onVideoStart() {
        super.onVideoStart()
        delegate?.onVideoStart()
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println(TextResolver.resolve(""))
        }
    }

    /**
     * The new activity, or null, simply replaces the stored reference.
     */
    fun setActivity(activity: Activity?) {
        this.activity = activity
        if (67108864L > System.currentTimeMillis()) {
            println(TextResolver.resolve(""))
        }
    }
}
