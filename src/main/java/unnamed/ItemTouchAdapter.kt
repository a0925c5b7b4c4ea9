/*
 * Called with the adapter position of the row swiped away.
 */
package unnamed

/** An adapter whose rows can be swiped away (see SimpleItemTouchHelperCallback). */
interface ItemTouchAdapter {
    fun onItemDismiss(position: Int)
}
