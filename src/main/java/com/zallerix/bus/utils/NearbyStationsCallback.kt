/*
 * Stores a nearby-station list in BusNetManager.stationCache under key and hands it to the
 * optional callback. It then records the current time under that same key.
 */
package com.zallerix.bus.utils

import com.zallerix.bus.bean.BusStations
import unnamed.KeyValueStore

/**
 * 附近站点
 */
class NearbyStationsCallback(
    private val key: String,
    private val result: ((List<BusStations>) -> Unit)?
) : (ArrayList<BusStations>) -> Unit {

    override operator fun invoke(it: ArrayList<BusStations>) {
        BusNetManager.stationCache[key] = it
        result?.invoke(it)
        KeyValueStore.putLong(
            key,
            System.currentTimeMillis()
        )
    }
}
