/*
 * Wraps a line's stop list, which starts empty rather than null.
 */
package com.zallerix.bus.bean

/** 一条线路按顺序的全部站点 */
class BusStationListResponse {
    var stationList: List<BusRouteBean> = ArrayList()
}
