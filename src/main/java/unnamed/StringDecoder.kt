/*
 * Identity mapping: decode returns exactly the string it is given.
 */
package unnamed

/** The code's hidden strings: their text is not shipped, so each comes back as given. */
object StringDecoder {
    @JvmStatic
    fun decode(s: String): String = s
}
