/*
 * Checks that two bus screens fail while applying a colour whose string is empty. Each test
 * expects a StringIndexOutOfBoundsException thrown inside Color.parseColor and reached from a
 * named method in the app's own package.
 */
package com.mirivan.brisk.variant.bus

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.mirivan.brisk.variant.bus.activity.BusInfoActivity
import com.mirivan.brisk.variant.bus.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.StringDecoder

/** Screens that stop at a colour whose hidden string is empty: Color.parseColor(""). */
@RunWith(RobolectricTestRunner::class)
class HiddenStringStopsTest {
    @get:Rule
    val server = BusServerRule()

    private fun stopsIn(method: String, run: () -> Unit) {
        // The test requires two stack frames. The first android.graphics.Color frame must be
        // parseColor, and the first frame in a com.mirivan class must be the expected method,
        // which pins down where the failure starts.
        val e = assertThrows(StringIndexOutOfBoundsException::class.java) { run() }
        assertEquals("parseColor", e.stackTrace.first { it.className == "android.graphics.Color" }.methodName)
        assertEquals(method, e.stackTrace.first { it.className.startsWith("com.mirivan") }.methodName)
    }

    @Test
    fun busHomeTabStopsAtItsFirstTabColour() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        stopsIn("selectTab") {
            // commitNow attaches the fragment synchronously, so its first tab is selected, and
            // fails, inside the assertion block.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        }
    }

    @Test
    fun busInfoStopsAtItsFirstColour() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BusInfoActivity::class.java)
            .putExtra(StringDecoder.decode(""), route("bj1u", "1路", "a", "b"))
        // Activity setup alone reaches resetInfoViews; the looper does not need to be pumped.
        stopsIn("resetInfoViews") { Robolectric.buildActivity(BusInfoActivity::class.java, intent).setup() }
    }
}
