/*
 * Pairs an exception with a once-only handled flag. markHandled atomically flips _handled from 0
 * to 1, so only the first caller gets true, and isHandled reads that flag.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal open class FailureState(@JvmField val exception: Throwable, handled: Boolean = false) {
    @Volatile
    @JvmField
    var _handled: Int = if (handled) 1 else 0

    companion object {
        @JvmField
        val handledUpdater: AtomicIntegerFieldUpdater<FailureState>

        init {
            handledUpdater = AtomicIntegerFieldUpdater.newUpdater(
                FailureState::class.java,
                "_handled")
        }
    }

    val isHandled: Boolean
        get() = _handled != 0

    fun markHandled(): Boolean {
        return handledUpdater.compareAndSet(this, 0, 1)
    }

    override fun toString() = "${this.nameOf()}[$exception]"
}
