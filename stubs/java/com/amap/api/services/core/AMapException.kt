// Stand-in for the AMap search SDK's com.amap.api.services.core.AMapException (called members only).
package com.amap.api.services.core

class AMapException : Exception() {
    companion object {
        const val CODE_AMAP_SUCCESS = 1000
    }
}
