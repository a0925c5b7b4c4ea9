/*
 * Tests NearStopFragment with a Beijing position. It checks that the nearby stations load from the
 * StubServer even though the Lottie animation in each line row fails to parse. It also checks that
 * BaseLoadingDialog keeps text set before show.
 */
package com.mirivan.brisk.variant.bus.fragment

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mirivan.brisk.R
import com.mirivan.brisk.variant.bus.BusServerRule
import com.mirivan.brisk.variant.bus.adapter.BusStopAdapter
import com.mirivan.brisk.variant.bus.settleUntil
import com.zallerix.bus.bean.CityBean
import com.zallerix.bus.dialog.BaseLoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.CityManager

@RunWith(RobolectricTestRunner::class)
class NearStopFragmentTest {
    @get:Rule
    val server = BusServerRule()

    @Test
    fun listsTheStationsNearbyAndStopsAtTheLineLottieAsset() {
        // lat and lng set the position that the nearby search is made around.
        CityManager.saveCity(CityBean().apply { cityId = 1; lat = "39.9042"; lng = "116.4074" })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val near = NearStopFragment()
        // commitNow attaches the fragment at once, so the load starts before the looper is pumped.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, near).commitNow()

        // Each line row plays the Lottie asset "", which fails once the stations are drawn.
        val e = assertThrows(IllegalStateException::class.java) { settleUntil { false } }
        assertEquals("Unable to parse composition", e.message)
        val list = near.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // The data was set before drawing failed, so the nearby station 天安门东 is present.
        assertTrue((list.adapter as BusStopAdapter).data.any { it.title == "天安门东" })
    }

    @Test
    fun loadingDialogTakesItsTextBeforeItIsShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = BaseLoadingDialog(activity)
        // The text is set before show, before the dialog's views may exist; the assertion shows it
        // is kept and applied.
        dialog.setText("加载中")
        dialog.show()
        assertEquals("加载中", dialog.findViewById<TextView>(R.id.tvText)!!.text.toString())
    }
}
