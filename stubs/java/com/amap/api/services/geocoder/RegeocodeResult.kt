// Stand-in for the AMap search SDK's RegeocodeResult, RegeocodeAddress and GeocodeResult (called members only).
package com.amap.api.services.geocoder

class RegeocodeResult(val regeocodeQuery: RegeocodeQuery, val regeocodeAddress: RegeocodeAddress?)

class RegeocodeAddress(val city: String?, val adCode: String?)

class GeocodeResult
