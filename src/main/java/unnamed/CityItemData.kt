/*
 * Only the field that matches the row's type in CityListItem is set; the others keep their
 * defaults.
 */
package unnamed

import com.zallerix.bus.bean.CityBean

/** What one row of the city list shows: the hot cities, a letter group's name, or one city. */
class CityItemData {
    var hotCities: List<CityBean>? = null
    var groupName: String = ""
    var city: CityBean? = null
}
