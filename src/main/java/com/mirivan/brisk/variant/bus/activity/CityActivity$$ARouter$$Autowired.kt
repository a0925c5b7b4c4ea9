/*
 * Copies launch-intent extras into a CityActivity's autowired fields on inject, looking up the
 * serialization service first; each field keeps its current value when its extra is absent.
 */
package com.mirivan.brisk.variant.bus.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import unnamed.StringDecoder

class `CityActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a CityActivity throws ClassCastException here.
        val substitute = target as CityActivity
        substitute.needLocation = substitute.intent.getBooleanExtra(StringDecoder.decode(""), substitute.needLocation)
        // getStringExtra returns null for a missing key, so the elvis keeps the existing fromPage.
        substitute.fromPage = substitute.intent.getStringExtra(StringDecoder.decode("")) ?: substitute.fromPage

    }
}
