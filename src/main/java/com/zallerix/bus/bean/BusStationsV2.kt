/*
 * The station list starts empty rather than null, whatever flag holds.
 */
package com.zallerix.bus.bean

/** 附近站点结果，flag 为 1 表示按位置查到了站点 */
class BusStationsV2 {
    var flag: Int = 0
    var nearbyStationsSiteResponseList: List<BusStations> = ArrayList()
}
