/*
 * Reads host switches from KeyValueStore, each false until stored. All of them read the store on
 * every call except TabModeConfig, which keeps the value it read at first use until load runs.
 */
package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat

// The host's switches and modes: stored settings (KeyValueStore), off by default.

object AdSwitch {
    const val KEY = "host_ad_disabled"
    fun isAdDisabled() = KeyValueStore.getBoolean(KEY)
}

object FeatureSwitch {
    const val KEY = "host_feature_enabled"
    fun isEnabled() = KeyValueStore.getBoolean(KEY)
}

object TabModeConfig {
    const val KEY = "host_local_tabs"
    private var localTabs = KeyValueStore.getBoolean(KEY)

    /** Reads the stored tab mode again. */
    fun load() {
        // Needed after writing KEY, since useLocalTabs returns only this cached copy.
        localTabs = KeyValueStore.getBoolean(KEY)
    }

    fun useLocalTabs() = localTabs
}

object AppState {
    const val KEY_REVIEW = "host_review_mode"
    const val KEY_LITE = "host_lite_mode"

    @JvmStatic
    fun isReviewMode() = KeyValueStore.getBoolean(KEY_REVIEW)

    @JvmStatic
    fun isLiteMode() = KeyValueStore.getBoolean(KEY_LITE)
}

/**
 * Reports the system's notification setting, not a stored switch.
 */
object DeviceState {
    /** Whether the app may post notifications on this device. */
    @JvmStatic
    fun isEnabled(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
