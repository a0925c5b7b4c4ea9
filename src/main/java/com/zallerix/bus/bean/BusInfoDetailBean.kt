/*
 * Nests the parts of one live line reply: fixed line facts, the buses heading to the chosen stop,
 * each moving bus's position and the ordered stops. Only the nested types are Serializable; the
 * outer class is not.
 */
package com.zallerix.bus.bean

import java.io.Serializable

/** 线路在某站、某方向的实时详情 */
class BusInfoDetailBean {
    var busLineInfo: BusLineInfo? = null

    class BusLineInfo : Serializable {
        var lineinfo: LineInfo? = null
        /** 将到达目标站的车，最近的在前 */
        var nearbySiteInfoVoList: List<NearbySiteInfo> = ArrayList()
        /** 线路上所有在途车辆的位置 */
        var buses: List<BusPosition>? = null
        var stations: List<BusRouteBean>? = null
    }

    class LineInfo : Serializable {
        var busLinestrid: String? = null
        var otherLineid: String? = null
        var busStaname: String? = null
        var staSta: String? = null
        var endSta: String? = null
        var firTime: String? = null
        var endTime: String? = null
        var busMoney: String? = null
    }

    class NearbySiteInfo : Serializable {
        /** 0 已到站 1 即将到站 2 在途 3 未发车 */
        var status: Long = 0
        var remainingStops: String? = null
        var remainingTime: String? = null
        /**
         * Kept as non-null text. When status is outside 0 to 4, BusStatusFormatter reads it as
         * metres, and text that does not parse as a number counts as on the way.
         */
        var remainingDistance: String = ""
    }

    /** index 为车辆所在/驶向的站序（从 0 起），arrived 为已停靠该站 */
    class BusPosition : Serializable {
        var index: Int = 0
        var arrived: Boolean = false
    }
}
