// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption (called members only).
package com.amap.api.location

class AMapLocationClientOption {
    var isNoLocReqCgiEnable = true
    var interval = 2000L
    var locationMode = AMapLocationMode.Hight_Accuracy

    enum class AMapLocationMode { Hight_Accuracy }
}
