/*
 * Implements a fixed-size lock-free ring buffer whose head, tail, frozen flag and closed flag
 * share one Long, and each change to that Long is made by compare-and-set. offer reserves a tail
 * slot by CAS and then writes the element; pop reads the head slot, moves head by CAS and then
 * clears the slot. Once frozen, a queue hands off through freezeAndNext to a single copy of twice
 * the capacity, linked by _next. A producer whose write landed after that copy was taken patches
 * its element into the copy via fillPlaceholder.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * capacity must be a power of two no larger than 2^30, as init checks. singleProducer selects the
 * pop and offer paths that do not wait on half-finished slots.
 */
internal class BoundedQueueCore<E : Any>(
    @JvmField val capacity: Int,
    @JvmField val singleProducer: Boolean,
) {
    /**
     * Turns a 30-bit head or tail counter into an array slot. For example, capacity 8 gives mask
     * 7, and counter 13 maps to slot 5.
     */
    @JvmField
    val mask: Int = capacity - 1

    @JvmField
    @Volatile
    var _next: Any? = null

    @JvmField
    @Volatile
    var _state: Long = 0L

    @JvmField
    var array: AtomicReferenceArray<Any?> = AtomicReferenceArray(capacity)

    companion object StateBits {
        // pop returns this instead of an element when the queue is frozen, so callers can tell
        // that case apart from null meaning empty.
        @JvmField
        val removeFrozenToken: Symbol = Symbol("REMOVE_FROZEN")

        @JvmField
        val nextUpdater: AtomicReferenceFieldUpdater<BoundedQueueCore<*>, Any?>

        @JvmField
        val stateUpdater: AtomicLongFieldUpdater<BoundedQueueCore<*>>

        init {
            nextUpdater = AtomicReferenceFieldUpdater.newUpdater(
                BoundedQueueCore::class.java,
                Any::class.java,
                "_next",
            )
            stateUpdater = AtomicLongFieldUpdater.newUpdater(
                BoundedQueueCore::class.java,
                "_state",
            )
        }

        const val HEAD_MASK = 0x3FFFFFFF
        const val TAIL_MASK = 0xFFFFFFFC0000000L
        const val FROZEN_MASK = 0x1000000000000000L
        const val CLOSED_MASK = 0x2000000000000000L
        const val HEAD_OFFSET = 0
        const val TAIL_OFFSET = 30
        const val CRITICAL_CAPACITY = 1024

        // withTail replaces only the tail field and keeps every other bit. For example, tail 3 is
        // stored as 3 shl 30.
        fun withTail(value: Long, tail: Int) = clearBits(value, TAIL_MASK) or (tail.toLong() shl TAIL_OFFSET)

        fun withHead(value: Long, head: Int) = clearBits(value, HEAD_MASK.toLong()) or (head.toLong() shl HEAD_OFFSET)

        // Maps a frozen-or-closed state to offer's result code: 2 if the closed bit is set,
        // otherwise 1 for frozen.
        fun closeStatus(state: Long): Int = if (state and CLOSED_MASK != 0L) 2 else 1

        fun clearBits(value: Long, bits: Long): Long = value and bits.inv()
    }

    init {
        // Indices are 30-bit counters, so the mask must fit in them. capacity must also be a power
        // of two so that and-ing with mask acts as a modulo.
        check(mask <= StateBits.HEAD_MASK)
        check(capacity and mask == 0)
    }

    fun size(): Int {
        val state = _state
        // Computes tail minus head modulo 2^30, so wrap-around still counts correctly. For
        // example, head 2^30-1 and tail 1 give 2.
        return ((state and StateBits.TAIL_MASK shr StateBits.TAIL_OFFSET).toInt() - (state and StateBits.HEAD_MASK.toLong() shr StateBits.HEAD_OFFSET).toInt()) and StateBits.HEAD_MASK
    }

    fun isEmpty() = _state.let { state ->
        (state and StateBits.HEAD_MASK.toLong() shr StateBits.HEAD_OFFSET).toInt() ==
            (state and StateBits.TAIL_MASK shr StateBits.TAIL_OFFSET).toInt()
    }

    /**
     * Returns 0 when the element was added, 1 when the queue is full or frozen
     * and 2 when it is closed.
     */
    fun offer(element: E): Int {
        while (true) {
            val oldState = _state
            if (oldState and (StateBits.FROZEN_MASK or StateBits.CLOSED_MASK) != 0L) {
                return StateBits.closeStatus(oldState)
            }
            val head = (oldState and StateBits.HEAD_MASK.toLong() shr StateBits.HEAD_OFFSET).toInt()
            val tail = (oldState and StateBits.TAIL_MASK shr StateBits.TAIL_OFFSET).toInt()

            // The full test keeps two slots free. With capacity 8, head 0 and tail 6, (6+2) and 7
            // equals 0, so at most 6 elements fit.
            if ((tail + 2 and mask) == (head and mask)) {
                return 1
            }

            // With several producers, the tail slot may still hold an element that a pop has
            // claimed by moving head but not yet nulled. Small queues, or ones more than half
            // full, report 1 instead of spinning; larger ones retry.
            if (!singleProducer && array[tail and mask] != null) {
                if (capacity < CRITICAL_CAPACITY ||
                    ((tail - head) and StateBits.HEAD_MASK) > (capacity shr 1)
                ) {
                    return 1
                }
                continue
            }

            val newTail = tail + 1 and StateBits.HEAD_MASK
            if (stateUpdater.compareAndSet(
                    this,
                    oldState,
                    StateBits.withTail(oldState, newTail),
                )
            ) {
                // The element is written only after the tail CAS, so pop or grow can briefly see
                // null in this slot.
                array[tail and mask] = element
                var copy: BoundedQueueCore<E>? = this
                while (true) {
                    // If a freeze happened in between, a copy may hold an IndexMarker for this
                    // tail. The element is written into each newer copy that holds the marker,
                    // stopping at a copy that is not frozen or where no marker is found.
                    if (copy!!._state and StateBits.FROZEN_MASK == 0L) {
                        return 0
                    }

                    copy = copy.freezeAndNext().fillPlaceholder(tail, element)
                    if (copy == null) return 0
                }
            }
        }
    }

    /**
     * Retrieves an element from the head of this queue
     * or returns [removeFrozenToken] if the queue is frozen.
     */
    fun pop(): Any? {
        while (true) {
            val oldState = _state
            if (oldState and StateBits.FROZEN_MASK != 0L) {
                return removeFrozenToken
            }
            val head = (oldState and StateBits.HEAD_MASK.toLong() shr StateBits.HEAD_OFFSET).toInt()
            val tail = (oldState and StateBits.TAIL_MASK shr StateBits.TAIL_OFFSET).toInt()
            // The queue is empty when head and tail map to the same slot.
            if ((tail and mask) == (head and mask)) {
                return null
            }
            val el = array[mask and head]
            // A null head slot means a producer has reserved it but not yet written it. With
            // singleProducer this returns null; otherwise the loop retries.
            if (el == null) {
                if (singleProducer) return null
            } else {
                // A marker left by grow means the element has not yet been filled in, so nothing
                // is removed for now.
                if (el is IndexMarker) {
                    return null
                }

                val newHead = head + 1 and StateBits.HEAD_MASK
                if (stateUpdater.compareAndSet(
                        this,
                        oldState,
                        StateBits.withHead(oldState, newHead),
                    )
                ) {
                    // The slot is cleared only after head has moved. Until then, offer's non-null
                    // tail-slot check treats it as still occupied.
                    array[mask and head] = null
                    return el
                }
                // With singleProducer, a failed CAS is resolved by moving head through
                // advanceHead, following each newer copy it returns until it returns null. The
                // element is still returned.
                if (singleProducer) {
                    var currentQueue: BoundedQueueCore<E>? = this
                    while (currentQueue != null) {
                        currentQueue = currentQueue.advanceHead(head, newHead)
                    }
                    return el
                }
            }
        }
    }

    /**
     * Moves head to newHead unless the queue is frozen. In that case it returns the next copy, so
     * the caller repeats the move there; null means the move is done. When DebugFlags is enabled,
     * it asserts that head has not been changed by anyone else.
     */
    fun advanceHead(currentHead: Int, newHead: Int): BoundedQueueCore<E>? {
        var oldState: Long
        var concurrentHead: Int
        do {
            oldState = _state
            concurrentHead = (oldState and StateBits.HEAD_MASK.toLong() shr StateBits.HEAD_OFFSET).toInt()
            if (DebugFlags.enabled) {
                if (concurrentHead != currentHead) {
                    throw AssertionError()
                }
            }

            if (oldState and StateBits.FROZEN_MASK != 0L) {
                return freezeAndNext()
            }
        } while (!stateUpdater.compareAndSet(this, oldState, StateBits.withHead(oldState, newHead)))

        array[mask and concurrentHead] = null
        return null
    }

    /**
     * Returns this queue after replacing the marker for index, so the caller then checks whether
     * this copy is frozen too. Returns null when the slot holds anything else.
     */
    fun fillPlaceholder(index: Int, element: E): BoundedQueueCore<E>? {
        val currentValue = array[index and mask]

        if (currentValue is IndexMarker && currentValue.index == index) {
            array[index and mask] = element
            return this
        } else {
            return null
        }
    }

    /**
     * Creates a queue of a twice larger capacity holding this queue's elements,
     * with the frozen bit of [newState] cleared.
     */
    fun grow(newState: Long): BoundedQueueCore<E> {
        // Copies slots from head up to tail under the same counter values, so head and tail stay
        // valid in the copy. Unwritten slots become IndexMarker(index). For example, capacity 4
        // with head 5 and tail 7 copies counters 5 and 6 into slots 5 and 6 of the 8-slot array.
        val newQueue = BoundedQueueCore<E>(capacity * 2, singleProducer)
        var index = (newState and StateBits.HEAD_MASK.toLong() shr StateBits.HEAD_OFFSET).toInt()
        val tail = (newState and StateBits.TAIL_MASK shr StateBits.TAIL_OFFSET).toInt()

        while (index and mask != tail and mask) {
            var element: Any? = array[index and mask]
            if (element == null) {
                element = IndexMarker(index)
            }

            newQueue.array[newQueue.mask and index] = element
            ++index
        }

        newQueue._state = StateBits.clearBits(newState, StateBits.FROZEN_MASK)
        return newQueue
    }

    fun freezeAndNext(): BoundedQueueCore<E> {
        val freezeState = freeze()
        return nextOrAllocate(freezeState)
    }

    /**
     * Each pass either returns the installed next queue or tries to install a fresh grow result. A
     * losing CAS throws its copy away, and the next pass returns the winner's copy.
     */
    fun nextOrAllocate(newState: Long): BoundedQueueCore<E> {
        while (true) {
            val next = _next

            when {
                next != null -> return next as BoundedQueueCore<E>
                else -> {
                    // allocate new instance and apply it once
                    // failed CAS means that another producer has already appended new node (good enough)
                    nextUpdater.compareAndSet(this, null, grow(newState))
                }
            }
        }
    }

    /**
     * Marks this queue as closed for adding.
     */
    fun close(): Boolean {
        // Returns true once the closed bit is set, whether by this call or an earlier one. Returns
        // false if the queue is already frozen, which leaves it unclosed.
        while (true) {
            val oldState = _state
            if (oldState and StateBits.CLOSED_MASK != 0L) return true
            if (oldState and StateBits.FROZEN_MASK != 0L) return false

            val newState = oldState or StateBits.CLOSED_MASK
            if (stateUpdater.compareAndSet(this, oldState, newState)) {
                return true
            }
        }
    }

    /**
     * Returns a frozen state.
     */
    fun freeze(): Long {
        // After the frozen bit is set, offer, pop, advanceHead and close no longer change the
        // state. Repeated calls therefore return the same head and tail for grow.
        while (true) {
            val state = _state
            if (state and StateBits.FROZEN_MASK != 0L) {
                return state
            }
            val newState = state or StateBits.FROZEN_MASK
            if (stateUpdater.compareAndSet(this, state, newState)) {
                return newState
            }
        }
    }

    /**
     * Stands for the slot at [index] whose element was not yet written
     * when the queue was copied.
     */
    class IndexMarker(@JvmField val index: Int)
}
