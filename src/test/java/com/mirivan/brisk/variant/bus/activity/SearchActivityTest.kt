/*
 * Exercises SearchActivity with the StubServer route data. It covers the saved history and its
 * clear dialog, a keyword search whose results fail while applying the highlight colour, and a
 * keyword containing a bracket, which must match as literal text.
 */
package com.mirivan.brisk.variant.bus.activity

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mirivan.brisk.R
import com.mirivan.brisk.variant.bus.BusServerRule
import com.mirivan.brisk.variant.bus.route
import com.mirivan.brisk.variant.bus.settleUntil
import com.zallerix.bus.bean.BusRouteBean
import com.zallerix.bus.bean.CityBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import unnamed.BusHistoryStore
import unnamed.CityManager
import unnamed.StringDecoder

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val server = BusServerRule()

    @Suppress("UNCHECKED_CAST")
    private fun View.routes() = ((this as androidx.recyclerview.widget.RecyclerView).adapter as BaseQuickAdapter<BusRouteBean, *>).data

    @Test
    fun showsTheHistoryAndTheClearDialogEmptiesIt() {
        BusHistoryStore.addHistory(route("bj1u", "1路", "a", "b"))
        BusHistoryStore.addHistory(route("bj52u", "52路", "c", "d"))
        // The keyword handed over under the (hidden, empty) extra name reaches it through ARouter's injector.
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra(StringDecoder.decode(""), "52")
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        // searchKeyword comes from the injected extra, not from text typed by the test.
        assertEquals("52", activity.searchKeyword)
        val b = activity.binding
        // History lists the newest entry first, because 52路 was added after 1路.
        assertEquals(listOf("52路", "1路"), b.historyList.routes().map { it.busStaname })
        assertEquals(View.VISIBLE, b.clearText.visibility)

        b.clearText.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The confirm button is in the dialog's own layout, so it is looked up through the dialog.
        dialog.findViewById<View>(R.id.tv_confirm)!!.performClick()

        assertFalse(dialog.isShowing)
        // Confirming dismisses the dialog and empties both the store and the list. The clear
        // button then hides because nothing is left to clear.
        assertTrue(BusHistoryStore.getHistoryList().isEmpty())
        assertTrue(b.historyList.routes().isEmpty())
        assertEquals(View.GONE, b.clearText.visibility)
    }

    @Test
    fun aFoundRouteStopsAtItsHighlightColour() {
        val b = Robolectric.buildActivity(SearchActivity::class.java).setup().get().binding
        // Typing the text is enough to start the search; no submit action is needed.
        b.searchEdit.setText("52")
        // The match is coloured with Color.parseColor(""): the result list stops when it is drawn.
        assertThrows(StringIndexOutOfBoundsException::class.java) { settleUntil { false } }
        // Two routes match 52, bj52u and bj52d, and both were set on the adapter before drawing
        // threw.
        assertEquals(listOf("bj52u", "bj52d"), b.searchList.routes().map { it.busLinestrid })
        // While results are shown, the history list is hidden.
        assertEquals(View.GONE, b.historyList.visibility)
    }

    @Test
    fun aKeywordWithABracketIsMatchedLiterally() {
        // Saving city 3, 成都, makes the search read that city's routes.
        CityManager.saveCity(CityBean().apply { cityId = 3; cityName = "成都" })
        val b = Robolectric.buildActivity(SearchActivity::class.java).setup().get().binding
        // In a regular expression an unescaped ( would open a group that is never closed. Matching
        // it as plain text finds K1(环线).
        b.searchEdit.setText("K1(")
        // Found and highlighted like any other match, so it too stops at the hidden colour.
        assertThrows(StringIndexOutOfBoundsException::class.java) { settleUntil { false } }
        assertEquals(listOf("K1(环线)"), b.searchList.routes().map { it.busStaname })
    }
}
