// Stand-in for the AMap search SDK's com.amap.api.services.core.LatLonPoint.
package com.amap.api.services.core

class LatLonPoint(val latitude: Double, val longitude: Double)
