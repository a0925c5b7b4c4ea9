/*
 * Checks how LocationPermissionActivity reports a location-permission result through
 * PermissionHelper. Each test registers a listener under a key and passes that key to the activity
 * in the observeString extra. The listener collects the values it receives: 1 after a grant and 0
 * after a refusal. The second test follows the path for a permission refused for good, which goes
 * through the system settings page.
 */
package com.mirivan.brisk.variant.bus.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.zallerix.bus.utils.PermissionViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.PermissionHelper
import unnamed.TestOwner

@RunWith(RobolectricTestRunner::class)
class LocationPermissionActivityTest {
    @Test
    fun permissionScreenPostsGrantedAndRefused() {
        val app = RuntimeEnvironment.getApplication()
        val results = mutableListOf<Any?>()
        // The listener is registered before either activity opens, so both results land in the
        // same list.
        PermissionHelper.request("perm", TestOwner()) { results += it }
        val fine = android.Manifest.permission.ACCESS_FINE_LOCATION
        fun open(): LocationPermissionActivity {
            // The activity is opened by route path through ARouter. Robolectric records the
            // started intent and builds the activity from it, which exercises the extra injection.
            ARouter.getInstance().build("/variant/LocationPermissionActivity").withString("observeString", "perm").navigation(app)
            return Robolectric.buildActivity(LocationPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        }

        shadowOf(app).grantPermissions(fine)
        val granted = open()
        shadowOf(Looper.getMainLooper()).idle()
        // With the permission already granted, one idle pass is enough for the activity to post 1
        // and finish.
        assertTrue(granted.isFinishing)

        shadowOf(app).denyPermissions(fine)
        val refused = open()
        val request = shadowOf(refused).lastRequestedPermission
        // Robolectric does not answer permission requests by itself, so the denial is delivered by
        // hand with the recorded request code.
        refused.onRequestPermissionsResult(request.requestCode, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(1, 0), results)
        assertTrue(refused.isFinishing)
    }

    @Test
    fun permissionRefusedForGoodOnClickGoesThroughSettings() {
        val app = RuntimeEnvironment.getApplication()
        val results = mutableListOf<Any?>()
        PermissionHelper.request("settings", TestOwner()) { results += it }
        // A non-zero request time marks the permission as asked before, and together with byClick
        // this leads to the settings branch.
        PermissionViewModel().setPermissionRequestTime(1)
        val intent = Intent(app, LocationPermissionActivity::class.java).putExtra("observeString", "settings").putExtra("byClick", true)
        val activity = Robolectric.buildActivity(LocationPermissionActivity::class.java, intent).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        // The settings page's action is a hidden string: on a device this start fails.
        val settings = shadowOf(activity).nextStartedActivityForResult
        // Robolectric records the intent without resolving it, so the empty action can be checked
        // here.
        assertEquals("", settings.intent.action)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // Only the permission state changed before the return, yet the listener gets 1 even with
        // RESULT_CANCELED. The earlier denial added nothing to the list.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(1), results)
    }
}
