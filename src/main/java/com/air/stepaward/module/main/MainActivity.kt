/*
 * Main screen that finds its views, then leaves tab, ad, guide and back-press logic to
 * HomeTabPresenter, which answers through the HomeViewCallback methods here. onCreate wires the
 * page callback and the back dispatcher before the presenter starts its ad loads, tab state, guide
 * check and intent handling. showTabs rebuilds the pager and tab bar from the presenter's
 * fragments, keeping tab view i tied to page i. The countdown text shows only while neither
 * liteMode nor adFlowDone is set.
 */
package com.air.stepaward.module.main

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.air.stepaward.R
import com.air.stepaward.base.bean.MainTabBean
import com.air.stepaward.module.dialog.guide.GuideRewardUtils
import unnamed.HomeTabPresenter
import unnamed.HomeViewCallback
import unnamed.Strings

/** The launcher: the host's main screen, its tabs in a pager with a tab bar, run by [HomeTabPresenter]. */
class MainActivity : AppCompatActivity(), HomeViewCallback {
    lateinit var presenter: HomeTabPresenter
    lateinit var pager: ViewPager2
    lateinit var tabBar: LinearLayout
    private lateinit var adMask: View
    private lateinit var adLoading: View
    private lateinit var countDown: TextView
    private lateinit var guideBubble: View
    private var liteMode = false
    private var adFlowDone = false
    /**
     * Lets showPendingAd run on the first onResume only, not on each return to the screen.
     */
    private var shown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pager = requireViewById<ViewPager2>(R.id.main_pager)
        tabBar = requireViewById<LinearLayout>(R.id.main_tab_bar)
        adMask = requireViewById<View>(R.id.main_ad_mask)
        adLoading = requireViewById<View>(R.id.main_ad_loading)
        countDown = requireViewById<TextView>(R.id.main_count_down)
        guideBubble = requireViewById<View>(R.id.main_guide_bubble)
        presenter = HomeTabPresenter(this, this)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                presenter.setTabIndex(position)
                // Tab view i matches page i because showTabs adds one view per fragment in order,
                // hidden ones included.
                for (i in 0 until tabBar.childCount) tabBar.getChildAt(i).isSelected = i == position
            }
        })
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback stays enabled, so every back press goes to the presenter and the
            // default finish never runs here.
            override fun handleOnBackPressed() = presenter.onBackPressed()
        })
        presenter.initAds()
        val adContainer = requireViewById<ViewGroup>(R.id.main_ad_container)
        presenter.loadRewardAds()
        presenter.loadFeedAd(adContainer)
        presenter.loadInsertAd(adContainer)
        presenter.loadBannerAd(adContainer)
        presenter.loadSplashAd()
        presenter.updateTabState()
        presenter.checkGuideReward()
        presenter.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (!shown) {
            shown = true
            presenter.showPendingAd()
        }
    }

    override fun onDestroy() {
        // Set first, so anything the presenter does during teardown already sees it.
        presenter.released = true
        presenter.destroyAdHandler()
        super.onDestroy()
    }

    override fun showTabs(tabs: List<MainTabBean>?, fromCache: Boolean) {
        // A null list leaves the current pages and tabs as they are.
        val fragments: List<Fragment> = presenter.buildTabFragments(tabs) ?: return
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int) = fragments[position]
        }
        // Cleared so a repeat call does not leave a second set of tabs.
        tabBar.removeAllViews()
        fragments.forEachIndexed { i, fragment ->
            val tab = TextView(this)
            // The presenter hands each page its title in the arguments, under this key.
            val title = fragment.arguments?.getString(Strings.decode(""))
            tab.text = title
            // Found by title: a duplicated title maps both tabs to the first bean, and an untitled
            // or unmatched page gets no hide check and no scheme handling.
            val bean = tabs!!.firstOrNull { it.title == title }
            if (bean != null && presenter.isTabHidden(bean.id)) tab.visibility = View.GONE
            tab.gravity = Gravity.CENTER
            tab.setTextColor(ContextCompat.getColorStateList(this, R.color.main_tab_text))
            // openTabScheme gets the first say; only when it does not return true, or there is no
            // bean, does the pager move to page i.
            tab.setOnClickListener { if (bean?.let { presenter.openTabScheme(it, this) } != true) pager.currentItem = i }
            // Zero width with weight 1 shares the bar among visible tabs; with four shown, each
            // takes a quarter.
            tabBar.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        pager.setCurrentItem(presenter.selectedTabIndex, false)
    }

    override fun showAdLoading() {
        adLoading.visibility = View.VISIBLE
    }

    override fun hideAdLoading() {
        adLoading.visibility = View.GONE
    }

    override fun setAdMaskVisibility(visibility: Int) {
        adMask.visibility = visibility
    }

    override fun onCountDown(seconds: Int) {
        countDown.text = seconds.toString()
        // Either flag hides the text; a tick of 3 after finishAdFlow still sets the text to 3 but
        // leaves it gone.
        countDown.visibility = if (liteMode || adFlowDone) View.GONE else View.VISIBLE
    }

    override fun finishAdFlow() {
        adFlowDone = true
        hideAdLoading()
        adMask.visibility = View.GONE
        countDown.visibility = View.GONE
    }

    override fun showLiteMode() {
        liteMode = true
        countDown.visibility = View.GONE
    }

    override fun showFullMode() {
        // Shows nothing itself; the next onCountDown makes the text visible again unless the ad
        // flow is done.
        liteMode = false
    }

    override fun showGuideRewardDialog() {
        // Only OK stores completion and hides the bubble; cancelling the dialog another way leaves
        // the guide unfinished.
        AlertDialog.Builder(this).setMessage(R.string.host_guide_reward)
            .setPositiveButton(android.R.string.ok) { _, _ -> GuideRewardUtils.finishGuide(); onGuideFinished() }
            .show()
    }

    override fun showGuideTaskBubble() {
        guideBubble.visibility = View.VISIBLE
    }

    override fun onGuideFinished() {
        guideBubble.visibility = View.GONE
    }

    override fun exitApp() {
        // The presenter's exit ad is started before finish closes the screen.
        presenter.initExitAd()
        finish()
    }
}
