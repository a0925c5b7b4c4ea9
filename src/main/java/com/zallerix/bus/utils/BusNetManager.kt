/*
 * Process-wide caches of route details and nearby station lists, keyed by string, plus a
 * nearby-station request forwarded to BusDataRepository. Its callback stores the response flag,
 * then reports success, failure and stations to the optional callbacks in that order.
 */
package com.zallerix.bus.utils

import com.zallerix.bus.bean.BusStations
import com.zallerix.bus.bean.CityBean
import com.zallerix.bus.bean.RouteStationBean
import unnamed.BusDataRepository

object BusNetManager {

    val routeStationCache = mutableMapOf<String, RouteStationBean>()

    val stationCache = mutableMapOf<String, List<BusStations>>()

    var flag: Int = 0

    fun fetchNearbyStations(
        cityBean: CityBean,
        timeOut: Long = 10 * 60 * 1000L,
        resultFun: ((Boolean) -> Unit)? = null,
        onFailure: (() -> Unit)? = null,
        afterFun: ((List<BusStations>) -> Unit)? = null
    ) {
        // this.flag is the stored one; resultFun receives true only when it equals 1, else
        // onFailure runs.
        BusDataRepository.getNearbyStations(cityBean, {
            this.flag = it?.flag ?: 0
            resultFun?.invoke(this.flag == 1)
            if (this.flag != 1) onFailure?.invoke()
            // A null response yields an empty list, so afterFun still runs after a failure.
            afterFun?.invoke(it?.nearbyStationsSiteResponseList.orEmpty())
        })
    }
}
