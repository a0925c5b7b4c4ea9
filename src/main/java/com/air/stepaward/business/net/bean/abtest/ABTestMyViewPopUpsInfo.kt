/*
 * Plain holder of a pop-up switch, off by default, and a count, zero by default.
 */
package com.air.stepaward.business.net.bean.abtest

class ABTestMyViewPopUpsInfo {
    var isPopUps: Boolean = false
    var num: Int = 0
}
