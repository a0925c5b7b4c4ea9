/*
 * Holds show listeners and calls onShow on each one, in list order, whenever dispatchShow runs.
 */
package unnamed

internal class ShowDispatcher {
    @JvmField
    val listeners = mutableListOf<ShowListener>()

    fun dispatchShow() {
        listeners.forEach {
            it.onShow()
        }
        if (67108864L > System.currentTimeMillis()) {
            println(TextResolver.resolve(""))
        }
    }
}
