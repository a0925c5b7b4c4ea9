/*
 * Maps each coming bus to one state, then picks its text, colour and animation from that state, so
 * the three always agree.
 */
package unnamed

import com.zallerix.bus.bean.BusInfoDetailBean.NearbySiteInfo

/**
 * Text, colour and Lottie asset of a coming bus by its state: 0 arrived, 1 arriving, 2 on the way,
 * 3 not departed, 4 after the last bus. Any other state is read from the stops and metres left.
 */
object BusStatusFormatter {

    private fun state(bus: NearbySiteInfo): Long {
        if (bus.status in 0L..4L) return bus.status
        if (bus.remainingStops.isNullOrEmpty()) return 3L
        val metres = bus.remainingDistance.toDoubleOrNull() ?: return 2L
        // Example: status 7, stops "3", distance "150" gives 1, arriving; distance "abc" gives 2.
        // Empty stops give 3 before the distance is read.
        return if (metres <= 0) 0L else if (metres <= 200) 1L else 2L
    }

    /**
     * state never returns more than 4, so the last branch covers state 4 alone.
     */
    fun getStatusText(bus: NearbySiteInfo): String = when (state(bus)) {
        0L -> StringDecoder.decode("")
        1L -> StringDecoder.decode("")
        2L -> StringDecoder.decode("")
        3L -> StringDecoder.decode("")
        else -> StringDecoder.decode("")
    }

    fun getStatusColor(bus: NearbySiteInfo): String = when (state(bus)) {
        0L, 1L -> "#FF5C26"
        2L -> "#1E7BFF"
        else -> "#999999"
    }

    /** The moving states animate; a bus not departed or after the last one has none. */
    fun getStatusAnimation(bus: NearbySiteInfo): String? =
        if (state(bus) <= 2L) StringDecoder.decode("") else null
}
