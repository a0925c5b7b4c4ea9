// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (called members only):
// reverse geocoding from a small table of its own, answered later on the main thread.
package com.amap.api.services.geocoder

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException

class GeocodeSearch(context: Context) {
    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener) {
        this.listener = listener
    }

    /** The nearest city of the table within half a degree, else an address without city or area code. */
    fun getFromLocationAsyn(query: RegeocodeQuery) {
        val p = query.point
        val near = REGIONS.minByOrNull { Math.hypot(it.lat - p.latitude, it.lng - p.longitude) }
            ?.takeIf { Math.hypot(it.lat - p.latitude, it.lng - p.longitude) <= 0.5 }
        val result = RegeocodeResult(query, RegeocodeAddress(near?.city, near?.adCode))
        // The code is always 1000 here, even with no city near, and the radius and coordinate type
        // go unused; the AMap SDK asks its online service instead.
        Handler(Looper.getMainLooper()).post { listener?.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS) }
    }

    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int)
        fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int)
    }

    private class Region(val adCode: String, val city: String, val lat: Double, val lng: Double)

    companion object {
        const val AMAP = "autonavi"
        // District centres: area code, city.
        private val REGIONS = listOf(
            Region("110101", "北京市", 39.9288, 116.4160),
            Region("110102", "北京市", 39.9123, 116.3660),
            Region("110105", "北京市", 39.9215, 116.4431),
            Region("310101", "上海市", 31.2317, 121.4846),
            Region("310104", "上海市", 31.1885, 121.4365),
            Region("510104", "成都市", 30.6570, 104.0830),
        )
    }
}
