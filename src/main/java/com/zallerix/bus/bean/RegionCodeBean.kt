/*
 * The nested city and its coordinates are nullable, unlike CityBean's non-null coordinates.
 */
package com.zallerix.bus.bean

/** 行政区划码对应的城市 */
class RegionCodeBean {
    var mapRegionCodeToCityIdVO: CityVO? = null

    class CityVO {
        var cityId: Int = 0
        var cityName: String? = null
        var lat: String? = null
        var lng: String? = null
    }
}
