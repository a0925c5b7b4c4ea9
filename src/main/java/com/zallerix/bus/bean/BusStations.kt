/*
 * Pairs one nearby stop's name and text coordinates with the lines that pass it. isExpand is plain
 * view state, and the line list starts empty.
 */
package com.zallerix.bus.bean

import java.io.Serializable

/** 附近的一个站点及经过它的线路（key 为线路名） */
class BusStations : Serializable {
    var title: String = ""
    var lat: String = ""
    var lng: String = ""
    var busList: List<BusList> = ArrayList()
    var isExpand: Boolean = false

    class BusList : Serializable {
        var key: String = ""
        var busRouteResponseList: List<BusRouteBean> = ArrayList()
    }
}
