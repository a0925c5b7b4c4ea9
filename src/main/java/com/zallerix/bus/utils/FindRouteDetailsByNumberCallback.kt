/*
 * Callback for route-detail lookups that shares state through Ref holders. A non-null bean
 * replaces routeStationBean and is cached in BusNetManager.routeStationCache under key.
 */
package com.zallerix.bus.utils

import com.alibaba.fastjson.JSON
import com.zallerix.bus.bean.RouteStationBean
import kotlin.jvm.internal.Ref
import unnamed.KeyValueStore

/**
 * 缓存查询到的线路详情，回调结果并记录请求时间
 */
class FindRouteDetailsByNumberCallback(
    private val result: (RouteStationBean?) -> Unit,
    private val routeStationBean: Ref.ObjectRef<RouteStationBean>,
    private val key: Ref.ObjectRef<String>
) : (RouteStationBean?) -> Unit {

    override operator fun invoke(it: RouteStationBean?) {
        "请求findRouteDetailsByNumber：" + JSON.toJSONString(it)
        it?.let {
            routeStationBean.element = it
            BusNetManager.routeStationCache[key.element] = it
        }
        // On null input this passes whatever bean the holder already had.
        result.invoke(
            routeStationBean.element
        )
        // The request time is stored under the same key as the cache entry.
        KeyValueStore.putLong(key.element, System.currentTimeMillis())
    }
}
