/*
 * Plain unit tests, without Robolectric, for a bounded queue core, a one-shot failure marker and a
 * listener fan-out. The queue's offer returns 0 when the element is stored, 1 when the queue is
 * full or frozen and 2 when it is closed, and pop returns null when the queue is empty. A frozen
 * queue hands its elements to a successor with twice its capacity.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LibraryPiecesTest {
    @Test
    fun queueKeepsFifoOrder() {
        val q = BoundedQueueCore<String>(8, false)
        listOf("a", "b", "c").forEach { assertEquals(0, q.offer(it)) }
        assertEquals(3, q.size())
        assertEquals(listOf("a", "b", "c", null), List(4) { q.pop() })
        assertTrue(q.isEmpty())
    }

    @Test
    fun queueReportsFull() {
        // With capacity 4 and true, the third offer is refused, so only two elements fit until one
        // is popped.
        val q = BoundedQueueCore<Int>(4, true)
        assertEquals(0, q.offer(1))
        assertEquals(0, q.offer(2))
        assertEquals(1, q.offer(3))
        assertEquals(1, q.pop())
        assertEquals(0, q.offer(3))
    }

    @Test
    fun frozenQueueGrowsWithItsElements() {
        val q = BoundedQueueCore<Int>(4, true)
        q.offer(1)
        q.offer(2)
        q.freeze()
        assertEquals(1, q.offer(3))
        // Popping a frozen queue yields the removeFrozenToken marker instead of an element, and
        // close() then fails.
        assertSame(BoundedQueueCore.removeFrozenToken, q.pop())
        assertFalse(q.close())
        // freezeAndNext returns the same successor on every call; it has capacity 8 and holds 1
        // and 2 in order, then takes 3 after them.
        val next = q.freezeAndNext()
        assertSame(next, q.freezeAndNext())
        assertEquals(8, next.capacity)
        assertEquals(0, next.offer(3))
        assertEquals(listOf(1, 2, 3), List(3) { next.pop() })
    }

    @Test
    fun closedQueueRefusesButDrains() {
        val q = BoundedQueueCore<Int>(8, false)
        q.offer(1)
        assertTrue(q.close())
        // Once the queue is closed, offers return 2, but stored elements still pop.
        assertEquals(2, q.offer(2))
        assertEquals(1, q.pop())
        assertNull(q.pop())
    }

    @Test
    fun failureIsMarkedHandledOnce() {
        val f = FailureState(IllegalStateException("x"))
        assertFalse(f.isHandled)
        assertTrue(f.markHandled())
        assertFalse(f.markHandled())
        assertTrue(f.isHandled)
        // A failure created as already handled cannot be marked again.
        assertFalse(FailureState(Exception(), true).markHandled())
        assertEquals("FailureState[java.lang.IllegalStateException: x]", f.toString())
    }

    @Test
    fun showDispatcherCallsEveryListener() {
        val calls = mutableListOf<Int>()
        val d = ShowDispatcher()
        d.listeners += ShowListener { calls += 1 }
        d.listeners += ShowListener { calls += 2 }
        // Listeners run in the order they were added.
        d.dispatchShow()
        assertEquals(listOf(1, 2), calls)
    }
}
