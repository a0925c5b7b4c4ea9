/*
 * Another forwarder to StringDecoder.decode, so the result equals the input.
 */
package unnamed

object TextResolver {
    @JvmStatic
    fun resolve(s: String): String = StringDecoder.decode(s)
}
