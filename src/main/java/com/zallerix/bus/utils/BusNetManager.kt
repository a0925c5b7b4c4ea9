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
        flag: ((Boolean) -> Unit)? = null,
        result: ((List<BusStations>) -> Unit)? = null
    ) {
        // The flag parameter shadows the object's property, so this.flag is the stored one; the
        // callback receives true only when it equals 1.
        BusDataRepository.instance.getNearbyStations(cityBean, {
            this.flag = it.flag
            flag?.invoke(this.flag == 1)
            result?.invoke(it.nearbyStationsSiteResponseList)
        })
    }
}
