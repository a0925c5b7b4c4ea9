/*
 * Makes one fine-location request when initData runs and always ends by posting 1 or 0 under
 * observeString and finishing. ARouter fills the autowired fields in BaseLoadingActivity.onCreate
 * before initData. A refusal that follows a click and an earlier request, with no rationale left,
 * goes to the settings contract, and that contract's result decides the posted value.
 */
package com.mirivan.brisk.variant.bus.activity

import android.Manifest
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirivan.brisk.databinding.ActivityPermissionBinding
import com.mirivan.brisk.variant.bus.activity.resultcontract.LocationServiceResultContract
import com.zallerix.bus.activity.BaseLoadingActivity
import com.zallerix.bus.utils.PermissionViewModel
import unnamed.PermissionHelper
import unnamed.StringDecoder

/** Asks for the location permission and posts the result (1 granted, 0 refused) under [observeString]. */
@Route(path = "/variant/LocationPermissionActivity")
class LocationPermissionActivity : BaseLoadingActivity<ActivityPermissionBinding>() {
    @Autowired
    @JvmField
    var fromNew = false

    @Autowired
    @JvmField
    var observeString = ""

    @Autowired
    @JvmField
    var byClick = false

    private var askedBefore = false

    /**
     * Both launchers are registered as field initialisers, that is during construction and before
     * the activity starts, as the result API requires.
     */
    private val settings = registerForActivityResult(LocationServiceResultContract()) { finishWith(it) }

    private val permission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // Refused for good (asked before, no rationale): on a click only the settings page can grant it.
        if (!granted && byClick && askedBefore && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            settings.launch(StringDecoder.decode(""))
        } else {
            finishWith(granted)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater) = ActivityPermissionBinding.inflate(inflater)

    override fun initData() {
        val viewModel = ViewModelProvider(this).get(PermissionViewModel::class.java)
        // Read before the new request time is saved, so it reflects earlier requests only.
        askedBefore = viewModel.isPermissionRequested()
        // Saved before launching, so the next run treats this request as an earlier one.
        viewModel.setPermissionRequestTime(System.currentTimeMillis())
        permission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun finishWith(granted: Boolean) {
        PermissionHelper.post(observeString, if (granted) 1 else 0)
        finish()
    }
}
