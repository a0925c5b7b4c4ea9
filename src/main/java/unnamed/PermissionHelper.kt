/*
 * Gives screens several names for the same two EventHelper calls, so every alias keeps
 * EventHelper's rules: values are not sticky and arrive as Any?, which observers must cast.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner

/** The screens' names for [EventHelper]'s events. */
object PermissionHelper {
    fun post(key: String, value: Any?) = EventHelper.post(key, value)
    fun publish(key: String, value: Any?) = post(key, value)
    fun sendBundle(key: String, value: Any?) = post(key, value)
    /**
     * The Int is boxed; observers receive it as Any? and must cast it back.
     */
    fun sendInt(key: String, value: Int) = post(key, value)

    fun observe(key: String, owner: LifecycleOwner, block: (Any?) -> Unit) = EventHelper.observe(key, owner, block)
    fun observeStatus(key: String, owner: LifecycleOwner, block: (Any?) -> Unit) = observe(key, owner, block)
    fun observeRefresh(key: String, owner: LifecycleOwner, block: (Any?) -> Unit) = observe(key, owner, block)
    fun observeBundle(key: String, owner: LifecycleOwner, block: (Any?) -> Unit) = observe(key, owner, block)
    /** Observes the location permission screen's result (1 granted). */
    fun request(key: String, owner: LifecycleOwner, block: (Any?) -> Unit) = observe(key, owner, block)
}
