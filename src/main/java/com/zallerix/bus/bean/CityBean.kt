/*
 * Describes one city; CityManager stores it as JSON, and isLocation marks a city taken from the
 * device location.
 */
package com.zallerix.bus.bean

import java.io.Serializable

class CityBean : Serializable {
    var cityId: Int = 0
    var cityName: String? = null
    var cityPinyin: String? = null
    var regionCode: Int = 0
    var lat: String = ""
    var lng: String = ""
    var isLocation: Boolean = false
}
