/*
 * Keeps collected routes and also holds the route-list helpers that BusHistoryStore and
 * BusRouteStore use. Each list is one stored string: it is read whole, changed, and written back
 * whole, with busLinestrid as the identity of an entry.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.zallerix.bus.bean.BusRouteBean

/** Collected routes, newest first. */
object CollectionStore {
    private const val KEY = "bus_collections"

    fun getCollections(): MutableList<BusRouteBean> = readRoutes(KEY)
    fun getBusList() = getCollections()

    /**
     * Reads and parses the whole list on every call.
     */
    fun isCollected(route: BusRouteBean) = getCollections().any { it.busLinestrid == route.busLinestrid }

    fun add(route: BusRouteBean) = addRoute(KEY, route)
    fun collectBus(route: BusRouteBean) = add(route)
    fun addCollection(route: BusRouteBean) = add(route)

    fun remove(route: BusRouteBean) = removeRoute(KEY, route)
    fun removeCollect(route: BusRouteBean) = remove(route)
    fun removeBus(route: BusRouteBean) = remove(route)
    fun removeCollection(route: BusRouteBean) = remove(route)
}

/** Route lists are stored one JSON entry per line, newest first. */
internal fun readRoutes(key: String): MutableList<BusRouteBean> = KeyValueStore.getString(key, "").lines()
    .filter { it.isNotBlank() }.mapTo(ArrayList()) { JSON.parseObject(it, BusRouteBean::class.java) }

/**
 * fastjson escapes line breaks inside strings, so each entry stays on one line even when a name
 * contains one.
 */
internal fun writeRoutes(key: String, routes: List<BusRouteBean>) =
    KeyValueStore.putJson(key, routes.joinToString("\n") { JSON.toJSONString(it) })

/** Puts [route] first, dropping an older entry of the same line. */
internal fun addRoute(key: String, route: BusRouteBean) =
    writeRoutes(key, listOf(route) + readRoutes(key).filter { it.busLinestrid != route.busLinestrid })

/**
 * A null busLinestrid matches every other null id. So removing such a route drops all null-id
 * entries, and addRoute drops them the same way.
 */
internal fun removeRoute(key: String, route: BusRouteBean) =
    writeRoutes(key, readRoutes(key).filter { it.busLinestrid != route.busLinestrid })
