/*
 * Tests StationSelectorDialog on line bj1u, whose six stations come from the StubServer.
 * showDialogForLine1 opens the dialog from a bare activity and waits until the start spinner has
 * an adapter, which shows the stations have loaded. The tests then check the saved choice and how
 * each spinner limits the other.
 */
package com.mirivan.brisk.variant.bus.dialog

import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.mirivan.brisk.R
import com.mirivan.brisk.variant.bus.BusServerRule
import com.mirivan.brisk.variant.bus.route
import com.mirivan.brisk.variant.bus.settleUntil
import com.zallerix.bus.bean.BusRouteBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.BusRouteStore

@RunWith(RobolectricTestRunner::class)
class StationSelectorDialogTest {
    @get:Rule
    val server = BusServerRule()

    /** The dialog for 1路 shown, with its start and end spinners once the stations have loaded. */
    private fun showDialogForLine1(): Triple<StationSelectorDialog, Spinner, Spinner> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The start and end are left empty so the dialog offers every station.
        val dialog = StationSelectorDialog(activity, route("bj1u", "1路", "", ""))
        dialog.show()
        val start = dialog.findViewById<Spinner>(R.id.spinner_start)!!
        val end = dialog.findViewById<Spinner>(R.id.spinner_end)!!
        settleUntil { start.adapter != null }
        return Triple(dialog, start, end)
    }

    @Test
    fun savesTheChosenStartAndEndStations() {
        val (dialog, start, end) = showDialogForLine1()
        // Six stations: the start can be any but the last, the end any but the first.
        assertEquals(5, start.adapter.count)
        assertEquals(5, end.adapter.count)

        start.setSelection(1)
        end.setSelection(2)
        val from = (start.adapter.getItem(1) as BusRouteBean).busStaname
        val to = (end.adapter.getItem(2) as BusRouteBean).busStaname
        // Pumping the looper lets the selection callbacks run before confirming.
        settleUntil { start.selectedItemPosition == 1 && end.selectedItemPosition == 2 }
        dialog.findViewById<View>(R.id.tv_confirm)!!.performClick()

        val saved = BusRouteStore.getSelectedRoutes().single()
        // Confirming saves a single route that carries the line id and the chosen start and end
        // names, and closes the dialog.
        assertEquals("bj1u" to from, saved.busLinestrid to saved.busStastan)
        assertEquals(to, saved.busEndstan)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun eachChoiceNarrowsTheOtherSpinner() {
        val (_, start, end) = showDialogForLine1()

        // Once a spinner has been opened, a start leaves only the stations after it as ends.
        start.performClick()
        start.setSelection(2)
        // Start index 2 is the third station, which leaves stations 4 to 6 as ends: three entries,
        // with 国贸 selected first.
        settleUntil { end.count == 3 }
        assertEquals("国贸", (end.selectedItem as BusRouteBean).busStaname)
        // An end leaves only the stations before it as starts.
        end.setSelection(0)
        // End index 0 is the fourth station, so the starts shrink to stations 1 to 3, with 东单
        // selected.
        settleUntil { start.count == 3 }
        assertEquals("东单", (start.selectedItem as BusRouteBean).busStaname)
    }
}
