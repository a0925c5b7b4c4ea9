package com.zallerix.bus.bean

import java.io.Serializable

/** 按线路号查到的线路详情（只做缓存值传递） */
class RouteStationBean : Serializable
