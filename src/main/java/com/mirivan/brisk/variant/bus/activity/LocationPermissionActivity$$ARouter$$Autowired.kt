/*
 * Copies three intent extras into LocationPermissionActivity's fields on ARouter injection; a
 * missing extra, or a null string, keeps the field's current value.
 */
package com.mirivan.brisk.variant.bus.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `LocationPermissionActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(`object`: Any) {
        val target = `object` as LocationPermissionActivity
        target.fromNew = target.intent.getBooleanExtra("fromNew", target.fromNew)
        target.observeString = target.intent.getStringExtra("observeString") ?: target.observeString
        target.byClick = target.intent.getBooleanExtra("byClick", target.byClick)
    }
}
