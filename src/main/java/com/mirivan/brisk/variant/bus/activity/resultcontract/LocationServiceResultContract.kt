/*
 * Activity result contract that launches an intent built from a decoded action string and, when
 * that screen returns, reports location permission through PrivacyConsent.
 */
package com.mirivan.brisk.variant.bus.activity.resultcontract

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.blankj.utilcode.util.Utils

import unnamed.PrivacyConsent
import unnamed.StringDecoder

class LocationServiceResultContract : ActivityResultContract<String, Boolean>() {

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // The result code and returned intent are ignored, so the Boolean is read again from the
        // application context when the launched screen closes.
        return PrivacyConsent.hasLocationPermission(Utils.getApp())
    }

    override fun createIntent(context: Context, input: String?): Intent {
        return Intent(StringDecoder.decode(""))
    }
}
