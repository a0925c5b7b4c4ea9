/*
 * Persists the chosen city as fastjson text in KeyValueStore. Every read parses it again, so
 * changing a returned CityBean stores nothing until it is passed to saveCity.
 */
package unnamed

import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.zallerix.bus.bean.CityBean

/** The chosen (or located) city; an empty CityBean until one is saved. */
object CityManager {
    private const val KEY = "current_city"

    /**
     * Returns a new CityBean with cityId 0 when nothing is stored.
     */
    fun getCurrentCity(): CityBean =
        KeyValueStore.getString(KEY, "").takeIf { it.isNotEmpty() }?.let { JSON.parseObject(it, CityBean::class.java) } ?: CityBean()
    fun currentCity() = getCurrentCity()

    fun saveCity(city: CityBean) = KeyValueStore.putJson(KEY, JSON.toJSONString(city))

    /**
     * Checks the raw stored text, so saving even an empty CityBean makes this false.
     */
    fun isCityEmpty() = KeyValueStore.getString(KEY, "").isEmpty()

    /** Whether the current city came from a location fix. */
    fun isLocated() = getCurrentCity().isLocation

    /** Whether the device's location service is switched on. */
    fun isLocationEnabled() =
        LocationManagerCompat.isLocationEnabled(Utils.getApp().getSystemService(LocationManager::class.java)!!)
}
