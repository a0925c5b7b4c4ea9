/*
 * Puts two routes into CollectionStore, opens CollectionActivity, and checks that it lists them
 * newest first. It then checks that tapping the collect icon on the top row removes that route
 * from both the store and the adapter before its Lottie animation fails.
 */
package com.mirivan.brisk.variant.bus.activity

import android.view.View
import com.mirivan.brisk.R
import com.mirivan.brisk.variant.bus.BusServerRule
import com.mirivan.brisk.variant.bus.route
import com.mirivan.brisk.variant.bus.settleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.CollectionStore

@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {
    @get:Rule
    val server = BusServerRule()

    @Test
    fun showsTheCollectedRoutesAndUncollectingStopsAtItsLottieAsset() {
        CollectionStore.add(route("bj1u", "1路", "a", "b"))
        CollectionStore.add(route("sh20u", "20路", "c", "d"))
        val activity = Robolectric.buildActivity(CollectionActivity::class.java).setup().get()
        val list = activity.binding.collectList
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.binding.emptyLayout.visibility)
        // 20路 was added second but is listed first, so the list runs in reverse order of adding.
        assertEquals(listOf("20路", "1路"), activity.adapter.data.map { it.busStaname })

        settleUntil { list.findViewHolderForAdapterPosition(0) != null }
        val icon = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_collection)!!
        // The click un-collects, then plays the Lottie asset "", which fails (at once or on the main looper).
        val e = assertThrows(IllegalStateException::class.java) { icon.performClick(); settleUntil { false } }
        assertEquals("Unable to parse composition", e.message)
        // The removal has already happened when the exception is thrown, so the store and the
        // adapter both hold only 1路.
        assertEquals(listOf("1路"), CollectionStore.getBusList().map { it.busStaname })
        assertEquals(listOf("1路"), activity.adapter.data.map { it.busStaname })
    }
}
