/*
 * A single-method callback that runs when something is shown; a lambda converts to it.
 */
package unnamed

fun interface ShowListener {
    fun onShow()
}
