/*
 * Tracks whether permissions were requested by storing a request time in KeyValueStore under a
 * fixed key, where 0 means not requested.
 */
package com.zallerix.bus.utils

import com.blizzard.tool.base.viewmodel.AbstractViewModel
import unnamed.KeyValueStore

class PermissionViewModel : AbstractViewModel() {
    fun isPermissionRequested(): Boolean {
        // Storing a time of 0 through setPermissionRequestTime makes this return false again.
        return KeyValueStore.getLong(KEY_PERMISSION_REQUEST_TIME) != 0L
    }
    fun setPermissionRequestTime(time:Long) {
        KeyValueStore.putLong(KEY_PERMISSION_REQUEST_TIME, time)
    }

    companion object {
        private const val KEY_PERMISSION_REQUEST_TIME = "KEY_PERMISSION_REQUEST_TIME"
    }
}
