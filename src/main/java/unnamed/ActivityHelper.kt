/*
 * Reports full class names, package included, of a context or of the activity on top.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils

object ActivityHelper {
    fun getClassName(context: Context): String = context.javaClass.name

    /** Class name of the page on top, or of [activity] when none is tracked. */
    fun getCurrentPage(activity: Activity): String = getClassName(ActivityUtils.getTopActivity() ?: activity)
}
