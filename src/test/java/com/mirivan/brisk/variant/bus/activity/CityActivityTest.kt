/*
 * Drives CityActivity against the StubServer city data, with 北京 as the current city. The first
 * test checks the list rows and the letter header, then how the search text switches between the
 * full list and the search list. The second test picks a city and checks that it is saved, even
 * though opening the next page through ARouter then fails.
 */
package com.mirivan.brisk.variant.bus.activity

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.exception.HandlerException
import com.mirivan.brisk.R
import com.mirivan.brisk.variant.bus.BusServerRule
import com.mirivan.brisk.variant.bus.adapter.BaseQuickCityListAdapter
import com.mirivan.brisk.variant.bus.settleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.CityManager

@RunWith(RobolectricTestRunner::class)
class CityActivityTest {
    @get:Rule
    val server = BusServerRule()

    @Test
    fun showsHotCitiesAndLetterGroupsAndKeepsTheListWhenNothingMatches() {
        val activity = Robolectric.buildActivity(CityActivity::class.java).setup().get()
        val list = activity.binding.cityList
        val adapter = list.adapter as BaseQuickCityListAdapter
        // Waits for the city data to arrive and for row 1 to be bound, so the adapter holds the
        // whole list.
        settleUntil { list.findViewHolderForAdapterPosition(1) != null }

        val rows = adapter.data
        assertEquals(listOf("北京", "上海"), rows[0].payload.hotCities!!.map { it.cityName })
        // Row 0 carries the hot cities. The rows after it alternate between item type 3 (the
        // letter header, "B" at row 1) and type 2 (a city), giving three letter groups.
        assertEquals(listOf(3, 2, 3, 2, 3, 2), rows.drop(1).map { it.itemType })
        assertEquals(listOf("北京", "成都", "上海"), rows.mapNotNull { it.payload.city?.cityName })
        val header = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvName)!!
        assertEquals("B", header.text.toString())

        activity.binding.edtSearch.setText("广州")
        // 广州 matches no city, so the full list stays visible and the search list stays hidden.
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.binding.citySearchList.visibility)

        // A match is highlighted in a colour whose hidden string is empty: Color.parseColor("") stops it.
        activity.binding.edtSearch.setText("成")
        assertEquals(View.VISIBLE, activity.binding.citySearchList.visibility)
        // settleUntil { false } can only end by throwing; here the highlight draw throws before
        // the 5 s timeout.
        assertThrows(StringIndexOutOfBoundsException::class.java) { settleUntil { false } }
    }

    @Test
    fun pickingACitySavesItThenStopsAtTheEmptyRouterPath() {
        val list = Robolectric.buildActivity(CityActivity::class.java).setup().get().binding.cityList
        settleUntil { list.findViewHolderForAdapterPosition(4) != null }
        // Position 4 is reached this way: 0 is the hot-city block, 1 the B header, 2 北京, 3 the C
        // header, and 4 成都.
        val chengdu = list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<TextView>(R.id.tvName)!!
        assertEquals("成都", chengdu.text.toString())
        // The next page is opened through ARouter.build(""), which refuses the empty path.
        assertThrows(HandlerException::class.java) { chengdu.performClick() }
        // The city is saved before navigation is attempted, so the stored city changes despite the
        // exception.
        assertEquals("成都", CityManager.getCurrentCity().cityName)
    }
}
