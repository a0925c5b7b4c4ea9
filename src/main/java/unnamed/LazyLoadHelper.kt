/*
 * Tracks whether one fragment is shown, using its host's callbacks and its own pause event. It
 * fires a one-time load, then calls visible or invisible only when the state changes.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Loads a fragment's data once, the first time it is created and shown, then reports it visible or
 * invisible. Shown = view created, resumed, visible hint on and not hidden. Under ViewPager2 only the
 * current page is resumed and nobody sets the visible hint, so on resume the hint is set here and the
 * fragment's own setUserVisibleHint(true) path (e.g. the history list refresh) runs as with ViewPager.
 */
abstract class LazyLoadHelper(private val fragment: Fragment) {

    /**
     * Never reset, so a recreated view does not cause a second load.
     */
    private var loaded = false
    private var visible = false

    init {
        // Pausing always counts as hidden, even when no host callback runs.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) setVisible(false)
        })
    }

    abstract fun onLazyLoad()

    abstract fun onFragmentVisible()

    abstract fun onFragmentInvisible()

    fun onHostActivityCreated() = update()

    fun onHostVisibleHintChanged() = update()

    fun onHostResume() {
        update()
        // A fragment's hint is true by default, so a resumed ViewPager2 page counts as shown and
        // reaches this line.
        if (visible) fragment.userVisibleHint = true
    }

    private fun update() {
        val shown = fragment.view != null && fragment.isResumed && fragment.userVisibleHint && !fragment.isHidden
        // On the first shown pass the load runs before onFragmentVisible.
        if (shown && !loaded) {
            loaded = true
            onLazyLoad()
        }
        setVisible(shown)
    }

    private fun setVisible(shown: Boolean) {
        if (shown == visible) return
        visible = shown
        if (shown) onFragmentVisible() else onFragmentInvisible()
    }
}
