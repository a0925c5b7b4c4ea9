/*
 * Checks the scroll states that MyHorizontalScrollView reports. A touch move gives TOUCH_SCROLL,
 * movement after release gives FLING, and IDLE is reported once the position stops changing.
 */
package com.zallerix.bus.view

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.zallerix.bus.view.MyHorizontalScrollView.ScrollType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyHorizontalScrollViewTest {
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun reportsTouchScrollThenFlingWhileItMovesThenIdleOnceItSettles() {
        val view = MyHorizontalScrollView(RuntimeEnvironment.getApplication(), null)
        view.addView(View(view.context).apply { minimumWidth = 1000 })
        // A 1000 px child inside a 100 px view leaves room to scroll to 200.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 100, 10)
        val states = mutableListOf<ScrollType>()
        view.setScrollListener { states += it }

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5f, 5f, 0))
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle(0)
        view.scrollTo(200, 0)
        idle(50)
        // Up to this point there is one TOUCH_SCROLL from the move, then two FLING reports as the
        // view sees itself moving after release.
        assertEquals(listOf(ScrollType.TOUCH_SCROLL, ScrollType.FLING, ScrollType.FLING), states)

        idle(50)
        idle(1000)
        assertEquals(ScrollType.IDLE, states.last())
        // Further idle time with no movement ends in IDLE, the fourth and last report.
        assertEquals(4, states.size)
    }
}
