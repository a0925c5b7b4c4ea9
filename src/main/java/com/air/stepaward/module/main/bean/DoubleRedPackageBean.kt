/*
 * Plain holder of a close flag and two values kept as strings.
 */
package com.air.stepaward.module.main.bean

class DoubleRedPackageBean {
    var close: Boolean = false
    var ecpm: String? = null
    var redPacketValue: String? = null
}
