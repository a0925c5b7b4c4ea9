/*
 * Keeps the guide-reward flag under one KeyValueStore key; MainActivity's reward dialog sets it
 * when OK is pressed.
 */
package com.air.stepaward.module.dialog.guide

import unnamed.KeyValueStore

/** Whether the new-user guide reward is done: a stored setting, off until [finishGuide]. */
object GuideRewardUtils {
    const val KEY_FINISH_GUIDE = "host_guide_finished"

    @JvmStatic
    fun isFinishGuide(): Boolean = KeyValueStore.getBoolean(KEY_FINISH_GUIDE)

    @JvmStatic
    fun finishGuide() = KeyValueStore.put(KEY_FINISH_GUIDE, true)
}
