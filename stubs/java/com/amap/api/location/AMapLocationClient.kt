// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (called members only):
// the device part answers with the newest position the platform's LocationManager knows.
package com.amap.api.location

import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import unnamed.PrivacyConsent

class AMapLocationClient(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: AMapLocationListener? = null

    /**
     * The option is ignored here, so its interval brings no repeats: this stub answers once per
     * startLocation, while the AMap client keeps reporting until stopped.
     */
    fun setLocationOption(option: AMapLocationClientOption) {}

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    /** Answers once, later on the main thread; without either location permission or a fix it reports an error. */
    fun startLocation() {
        handler.post { listener?.onLocationChanged(locate()) }
    }

    private fun locate(): AMapLocation {
        val manager = context.getSystemService(LocationManager::class.java)!!
        val fix = if (!PrivacyConsent.hasLocationPermission(context)) null
        else manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        return fix?.let { AMapLocation(it) }
            ?: AMapLocation("").apply { errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION }
    }

    fun stopLocation() = handler.removeCallbacksAndMessages(null)

    fun onDestroy() {
        listener = null
    }

    companion object {
        @JvmStatic
        fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {}

        @JvmStatic
        fun updatePrivacyAgree(context: Context, isAgree: Boolean) {}
    }
}
