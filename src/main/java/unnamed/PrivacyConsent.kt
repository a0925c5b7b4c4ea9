/*
 * Keeps the consent flag in KeyValueStore, false until set, and asks the system whether location
 * permission is granted.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The user's privacy consent (needed before locating) and the location permission. */
object PrivacyConsent {
    private const val KEY = "privacy_agreed"

    fun isAgreed() = KeyValueStore.getBoolean(KEY, false)
    fun setAgreed(agree: Boolean) = KeyValueStore.put(KEY, agree)

    /**
     * Either permission is enough, so coarse location alone returns true.
     */
    fun hasLocationPermission(context: Context) =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
