/*
 * Gets one device location fix through the AMap SDK and hands it to waiting callers, reusing the
 * cached fix when the previous callback came within the caller's timeout. requestLocation queues
 * each listener and starts a client only if none is running and privacy consent is recorded. The
 * client callback either notifies listeners straight from the fix or, when city or area code is
 * empty, starts an async reverse-geocode whose listener fills LocationCache and notifies them. The
 * object-level flag, timestamp and listener list are shared by every path.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.blankj.utilcode.util.Utils

/**
 * @description 定位辅助类
 */
object LocationHelper {

    /**
     * Stays true from client start until the first callback, reset or privacy update, so
     * concurrent requests only queue their listener.
     */
    private var isLocating = false
    /**
     * Epoch milliseconds of the last client callback; starting at 0 makes the first request always
     * start a client.
     */
    private var lastLocationTime = 0L

    /**
     * Pending callbacks, each called once and then cleared by whichever path delivers a location.
     */
    private val listeners = ArrayList<LocationListener>()

    @SuppressLint("StaticFieldLeak")
    private var locationClient: AMapLocationClient? = null
    private var geocodeSearch: GeocodeSearch? = null

    fun requestLocation(timeout: Int = 60000, afterFun: LocationListener) {
        // Example: timeout 60000 and last callback 30000 ms ago gives 30000 <= 60000, so the
        // cached location is returned at once and nothing is queued.
        if (System.currentTimeMillis() - lastLocationTime <= timeout) {
            afterFun.onLocationChanged(LocationCache.location)
            return
        }
        // Queued before the running and consent checks, so a caller turned away here still gets
        // notified by a later successful fix.
        this.listeners.add(afterFun)
        if (isLocating) {
            return
        }
        if (!PrivacyConsent.isAgreed()) {
            return
        }
        isLocating = true
        geocodeSearch = GeocodeSearch(Utils.getApp())
        geocodeSearch?.setOnGeocodeSearchListener(RegeocodeListener())
        locationClient = AMapLocationClient(Utils.getApp())
        val option = AMapLocationClientOption()
        option.isNoLocReqCgiEnable = false
        // The 15 s interval never produces a second fix, because reset destroys the client inside
        // the first callback.
        option.interval = 15 * 1000L
        option.locationMode = AMapLocationMode.Hight_Accuracy
        locationClient?.setLocationOption(option)
        locationClient?.setLocationListener { aMapLocation ->
            onLocation(aMapLocation)
        }
        locationClient?.startLocation()
    }

    private fun onLocation(aMapLocation: AMapLocation) {
        isLocating = false
        lastLocationTime = System.currentTimeMillis()
        val latitude = aMapLocation.latitude
        val longitude = aMapLocation.longitude
        if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
            // Both fields must be non-empty for the fix to be used directly.
            if (aMapLocation.city.isNotEmpty() && aMapLocation.adCode.isNotEmpty()) {
                LocationCache.update(aMapLocation)
                listeners.forEach {
                    try {
                        it.onLocationChanged(LocationCache.location)
                    } catch (e: Exception) {
                        "异常" + e.message
                    }
                }
                listeners.clear()
            } else {
                // City or area code missing: resolve them by reverse geocoding
                val query = RegeocodeQuery(LatLonPoint(latitude, longitude), 100f, GeocodeSearch.AMAP)
                geocodeSearch?.getFromLocationAsyn(query)
            }
        }
        // Runs on every callback, success or error, so each request yields at most one fix.
        reset()
    }

    /**
     * Copies city and area code from the address and takes coordinates from the query point, not
     * the address.
     */
    private class RegeocodeListener : GeocodeSearch.OnGeocodeSearchListener {
        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null) {
                    val regeocodeAddress = result.regeocodeAddress
                    if (regeocodeAddress != null) {
                        // A null city or area code is stored as an empty string.
                        val city = regeocodeAddress.city ?: ""
                        val adCode = regeocodeAddress.adCode ?: ""
                        LocationCache.location.city = city
                        LocationCache.location.adCode = adCode
                        LocationCache.location.latitude = result.regeocodeQuery.point.latitude
                        LocationCache.location.longitude = result.regeocodeQuery.point.longitude
                        listeners.forEach {
                            try {
                                it.onLocationChanged(LocationCache.location)
                            } catch (e: java.lang.Exception) {
                                "异常" + e.message
                            }
                        }
                        listeners.clear()
                    }
                }
            }
        }

        override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

        }
    }

    /**
     * Nulling both objects makes the next uncached request build fresh ones.
     */
    fun reset() {
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
        geocodeSearch = null
        isLocating = false
    }

    /**
     * The same flag is passed as both privacy-show arguments and as agreement, and is stored for
     * requestLocation's consent check.
     */
    fun updatePrivacy(context: Context, agree: Boolean) {
        AMapLocationClient.updatePrivacyShow(context, agree, agree)
        AMapLocationClient.updatePrivacyAgree(context, agree)
        PrivacyConsent.setAgreed(agree)
        isLocating = false
    }

}
