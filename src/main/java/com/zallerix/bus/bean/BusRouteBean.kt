/*
 * Route stores use busLinestrid as the key of an entry. BusHistoryStore compares historyCityId
 * with the current city's id, and BusRouteStore.save sets select2delete.
 */
package com.zallerix.bus.bean

import java.io.Serializable

/** 一条线路（或线路上的一个站点）：线路名、起止站、线路 id */
class BusRouteBean : Serializable {
    var sid: String? = null
    var busLinenum: String? = null
    var busLinestrid: String? = null
    var busStaname: String? = null
    var busStanameView: String? = null
    var busStastan: String? = null
    var busEndstan: String? = null
    var historyCityId: Int = 0
    var select2delete: Boolean = false
}
