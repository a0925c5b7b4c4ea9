/*
 * Keeps every city's history under one key. Reads filter it to the current city, but add and
 * remove act on matching entries in every city.
 */
package unnamed

import com.zallerix.bus.bean.BusRouteBean

/** Routes opened, newest first; each entry belongs to the city in its historyCityId. */
object BusHistoryStore {
    private const val KEY = "bus_history"

    private fun inCurrentCity(route: BusRouteBean) = route.historyCityId == CityManager.getCurrentCity().cityId

    fun getHistoryList(): MutableList<BusRouteBean> = readRoutes(KEY).filterTo(ArrayList()) { inCurrentCity(it) }

    /**
     * The caller must set historyCityId. Left at 0, the entry only matches a current city whose
     * cityId is also 0, such as the empty CityBean.
     */
    fun addHistory(route: BusRouteBean) = addRoute(KEY, route)

    fun removeHistory(route: BusRouteBean) = removeRoute(KEY, route)

    /** Clears the current city's history. */
    fun clearHistory() = writeRoutes(KEY, readRoutes(KEY).filterNot { inCurrentCity(it) })
}
