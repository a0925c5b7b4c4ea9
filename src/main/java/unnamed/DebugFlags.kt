/*
 * Assertion status is read once, when the object is first used.
 */
package unnamed

internal object DebugFlags {
    /** On when the JVM runs with assertions enabled (-ea). */
    @JvmField
    val enabled: Boolean = DebugFlags::class.java.desiredAssertionStatus()
}
