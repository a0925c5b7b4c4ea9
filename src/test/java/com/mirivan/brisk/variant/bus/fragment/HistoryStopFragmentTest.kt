/*
 * Hosts HistoryStopFragment as page 1 of a ViewPager2 next to an empty Fragment. The tests check
 * that the fragment reloads BusHistoryStore each time its page is shown, that a left swipe deletes
 * an entry from both the list and the store, and that its loading dialog shows and hides.
 */
package com.mirivan.brisk.variant.bus.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.viewpager2.widget.ViewPager2
import com.mirivan.brisk.variant.bus.BusServerRule
import com.mirivan.brisk.variant.bus.adapter.TabViewPagerAdapter
import com.mirivan.brisk.variant.bus.route
import com.mirivan.brisk.variant.bus.settleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.BusHistoryStore

@RunWith(RobolectricTestRunner::class)
class HistoryStopFragmentTest {
    @get:Rule
    val server = BusServerRule()

    /**
     * One fragment instance is kept, so the test sees the same object across page switches.
     */
    private val history = HistoryStopFragment()
    private lateinit var pager: ViewPager2

    /** The history tab as the second page of a ViewPager2, as on the bus home tab. */
    private fun showTab(index: Int) {
        // The activity and pager are built on the first call only; later calls just switch pages.
        if (!::pager.isInitialized) {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            pager = ViewPager2(activity).apply { id = android.R.id.list }
            activity.setContentView(pager)
            pager.adapter = TabViewPagerAdapter(listOf(Fragment(), history), activity)
        }
        pager.setCurrentItem(index, false)
        // Waits until the history fragment is resumed on page 1, or no longer resumed on page 0.
        settleUntil { history.isResumed == (index == 1) }
    }

    private fun shown() = history.binding.recyclerView.let { rv ->
        settleUntil { rv.findViewHolderForAdapterPosition(0) != null }
        (rv.adapter as HistoryStopAdapter).data.map { it.busStaname }
    }

    @Test
    fun listsWhatWasAddedWhenItsTabShowsAndASwipeDeletesIt() {
        showTab(0)
        // The entry is added while the tab is hidden, so it appears only because showing the tab
        // reloads the list.
        BusHistoryStore.addHistory(route("bj1u", "1路", "a", "b"))
        showTab(1)
        assertEquals(listOf("1路"), shown())

        BusHistoryStore.addHistory(route("bj52u", "52路", "c", "d"))
        showTab(0)
        // Leaving the tab and returning triggers the reload that brings in 52路, listed newest
        // first.
        showTab(1)
        assertEquals(listOf("52路", "1路"), shown())

        val rv = history.binding.recyclerView
        // The swipe-to-delete helper is the list's first item decoration, because ItemTouchHelper
        // adds itself as one.
        val helper = rv.getItemDecorationAt(0) as ItemTouchHelper
        // mCallback is private, so reflection reaches it, and onSwiped is then called directly
        // instead of simulating a drag.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(rv.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        assertEquals(listOf("1路"), shown())
        assertEquals(listOf("1路"), BusHistoryStore.getHistoryList().map { it.busStaname })
    }

    @Test
    fun theLoadingDialogShowsAndDismisses() {
        showTab(1)
        history.showLoading()
        assertTrue(history.isLoadingShowing)
        // The fragment's dialog is the latest dialog Robolectric recorded, so no other dialog
        // opened after it.
        assertSame(history.loadingDialog, ShadowDialog.getLatestDialog())
        history.dismissLoading()
        assertFalse(history.loadingDialog.isShowing)
    }
}
