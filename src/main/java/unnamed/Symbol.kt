/*
 * Markers compare by identity, and toString wraps the name, so "x" prints as <x>.
 */
package unnamed

/** A unique marker value, shown by its name. */
internal class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
