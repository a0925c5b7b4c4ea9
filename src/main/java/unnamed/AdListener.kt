/*
 * Subclass it anonymously and override just the events needed; it holds no state.
 */
package unnamed

/** Ad callbacks; each does nothing unless overridden. */
open class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailed(msg: String?) {}
    open fun onAdLoaded() {}
    open fun onComplete() {}
    open fun onPlay() {}
    open fun onReward() {}
    open fun onShow() {}
    open fun onSkippedVideo() {}
    open fun onVideoStart() {}
}
