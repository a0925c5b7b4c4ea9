/*
 * Declares what the main screen must do for its presenter: tabs, ad loading and countdown, lite or
 * full layout, guide steps and exiting. The presenter interface itself declares nothing.
 */
package unnamed

import com.air.stepaward.base.bean.MainTabBean

/** The main screen's presenter. */
interface HomePresenterContract

/** What the main-screen presenter asks of its screen. */
interface HomeViewCallback {
    fun showTabs(tabs: List<MainTabBean>?, fromCache: Boolean)
    fun showAdLoading()
    fun hideAdLoading()
    fun setAdMaskVisibility(visibility: Int)
    fun onCountDown(seconds: Int)
    fun finishAdFlow()
    fun showLiteMode()
    fun showFullMode()
    fun showGuideRewardDialog()
    fun showGuideTaskBubble()
    fun onGuideFinished()
    fun exitApp()
}
