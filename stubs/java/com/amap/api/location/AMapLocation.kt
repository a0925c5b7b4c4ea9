// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (called members only).
package com.amap.api.location

import android.location.Location

class AMapLocation(location: Location) : Location(location) {
    constructor(provider: String) : this(Location(provider))

    var city: String = ""
    var adCode: String = ""
    var errorCode = LOCATION_SUCCESS

    companion object {
        const val LOCATION_SUCCESS = 0
        const val ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12
    }
}
