/*
 * Forwards the tag and value unchanged to EventHelper.post.
 */
package unnamed

/** Sends a value to the web side: an app event under [tag], which the web screens observe. */
object WebEventNotifier {
    @JvmStatic
    fun notifyWeb(tag: String, value: String) = EventHelper.post(tag, value)
}
