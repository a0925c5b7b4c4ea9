/*
 * A second entry point that forwards unchanged to StringDecoder.decode.
 */
package unnamed

object Strings {
    @JvmStatic
    fun decode(s: String): String = StringDecoder.decode(s)
}
