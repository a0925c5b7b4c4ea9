/*
 * Gives false when the service or an active network is missing, or when the network is not
 * connected.
 */
package unnamed

import android.net.ConnectivityManager
import com.blankj.utilcode.util.Utils

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean =
        Utils.getApp().getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}
