/*
 * Checks BusLineView's target station and bus positions. The target is the station whose name
 * appears in the target text, with the longest name preferred. In 前往火车东站 both 东站 and 火车东站 occur,
 * and 火车东站, at index 1, wins. A bus that has arrived sits at its station's x, and one still on the
 * way sits halfway between its station and the one before.
 */
package com.mirivan.brisk.variant.bus.view

import android.app.Application
import com.zallerix.bus.bean.BusInfoDetailBean.BusPosition
import com.zallerix.bus.bean.BusRouteBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BusLineViewTest {
    private fun station(name: String) = BusLineView.StationItem(BusRouteBean().apply { busStaname = name })
    private fun bus(index: Int, arrived: Boolean) = BusPosition().apply { this.index = index; this.arrived = arrived }

    @Test
    fun marksTheLongestNamedStationInTheTargetTextAndPlacesBusesOnOrBeforeTheirStation() {
        val view = BusLineView(RuntimeEnvironment.getApplication())
        val items = listOf(station("东站"), station("火车东站"), station("西门"))
        val atStation = bus(1, true)
        val onTheWay = bus(2, false)
        view.setBuses(listOf(atStation, onTheWay)).setStations(items, "前往火车东站")

        assertEquals(1, view.targetIndex)
        assertEquals(listOf(false, true, false), items.map { it.isTarget })
        assertEquals(view.stationX(1), view.busX(atStation), 0.01f)
        assertEquals((view.stationX(1) + view.stationX(2)) / 2, view.busX(onTheWay), 0.01f)

        view.setStations(items, "北门")
        // No station name occurs in 北门, so the index is -1 and every flag is cleared.
        assertEquals(-1, view.targetIndex)
        assertEquals(listOf(false, false, false), items.map { it.isTarget })
    }
}
