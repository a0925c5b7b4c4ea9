/*
 * Injects CollectionActivity's routeId from its launching intent when ARouter autowiring calls
 * inject, resolving a SerializationService first.
 */
package com.mirivan.brisk.variant.bus.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

import unnamed.StringDecoder

class `CollectionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as CollectionActivity
        // getStringExtra gives null when the extra is absent, so the elvis keeps routeId's
        // declared default.
        target.routeId = target.intent.getStringExtra(StringDecoder.decode("")) ?: target.routeId
    }
}
