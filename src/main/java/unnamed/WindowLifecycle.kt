/*
 * Declares two window callbacks: creation, which receives a Context and a WindowManager, and
 * attachment, which receives only the WindowManager.
 */
package unnamed

import android.content.Context
import android.view.WindowManager

internal interface WindowLifecycle {
    fun onWindowCreated(context: Context, windowManager: WindowManager)

    fun onWindowAttached(windowManager: WindowManager)
}
