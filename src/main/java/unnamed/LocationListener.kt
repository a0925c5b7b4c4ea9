/*
 * A fun interface, so Kotlin callers can pass a lambda.
 */
package unnamed

import com.amap.api.location.AMapLocation

fun interface LocationListener {
    fun onLocationChanged(location: AMapLocation)
}
