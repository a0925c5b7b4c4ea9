/*
 * Stores commute routes newest first, with one entry per line id across all cities, and flags each
 * saved route through select2delete.
 */
package unnamed

import com.zallerix.bus.bean.BusRouteBean

/** Commute routes chosen with their up and down stations; a saved route counts as selected. */
object BusRouteStore {
    private const val KEY = "bus_commute_routes"

    fun getSelectedRoutes(): MutableList<BusRouteBean> = readRoutes(KEY)

    fun save(route: BusRouteBean) {
        route.select2delete = true
        addRoute(KEY, route)
    }
}
