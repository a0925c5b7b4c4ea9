/*
 * Removes every whitespace character, so "1 路" becomes "1路".
 */
package unnamed

object TextNormalizer {
    /** The search text without any whitespace. */
    fun normalize(text: String): String = text.replace(Regex("\\s"), "")
}
