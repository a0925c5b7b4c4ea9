/*
 * Uses the runtime class, so a subclass instance gives its own name.
 */
package unnamed

internal fun Any.nameOf(): String = this::class.java.simpleName
