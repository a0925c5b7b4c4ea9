// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeQuery.
package com.amap.api.services.geocoder

import com.amap.api.services.core.LatLonPoint

class RegeocodeQuery(val point: LatLonPoint, val radius: Float, val latLonType: String)
