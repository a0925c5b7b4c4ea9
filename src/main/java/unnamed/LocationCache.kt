/*
 * Shares one location that is never null; only update can replace it.
 */
package unnamed

import com.amap.api.location.AMapLocation

/** The last location LocationHelper handed out. */
object LocationCache {
    var location = AMapLocation("")
        private set

    fun update(location: AMapLocation) {
        this.location = location
    }
}
