/*
 * Checks LocationHelper.requestLocation under Robolectric. Before privacy consent it delivers
 * nothing; after consent it reads the platform's last known fix and fills in city and area code by
 * reverse geocoding. While the last fix is under a minute old, it answers from cache. The private
 * lastLocationTime field is set by reflection to age that fix.
 */
package unnamed

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.amap.api.location.AMapLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {
    /**
     * The field is static, so null serves as the target; it is set to ms milliseconds before now.
     */
    private fun lastFixAgo(ms: Long) = LocationHelper::class.java.getDeclaredField("lastLocationTime")
        .run { isAccessible = true; setLong(null, System.currentTimeMillis() - ms) }

    @Test
    fun locatesAfterConsentGeocodesAndCachesForAMinute() {
        val app = RuntimeEnvironment.getApplication()
        val looper = shadowOf(Looper.getMainLooper())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // The platform fix carries no city or area code: the reverse geocoding gives them.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.48; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val got = mutableListOf<AMapLocation>()

        // A fix 61 s old is past the one-minute cache, so a fresh lookup is needed.
        lastFixAgo(61_000)
        AmapLocationService().updatePrivacyConsent(false)
        LocationHelper.requestLocation { got += it }
        looper.idle()
        // Without consent, nothing is delivered even after the looper runs.
        assertTrue(got.isEmpty())

        AmapLocationService().updatePrivacyConsent(true)
        LocationHelper.requestLocation { got += it }
        LocationHelper.requestLocation { got += it }
        looper.idle()
        // Three answers for two requests: the request made before consent is kept and answered
        // once consent is given.
        assertEquals(3, got.size)
        assertTrue(got.all { it.city == "上海市" && it.adCode == "310101" && it.latitude == 31.23 })

        lastFixAgo(45_000)
        LocationHelper.requestLocation { got += it }
        // A fix 45 s old is answered from cache synchronously, before any looper run.
        assertEquals(4, got.size)
        lastFixAgo(61_000)
        LocationHelper.requestLocation { got += it }
        // At 61 s the answer waits for the looper.
        assertEquals(4, got.size)
        looper.idle()
        assertEquals(5, got.size)
    }
}
