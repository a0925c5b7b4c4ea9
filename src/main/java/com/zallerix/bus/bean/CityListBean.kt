/*
 * Both lists stay null until set, so readers must check them.
 */
package com.zallerix.bus.bean

/** 热门城市及按字母分组的城市 */
class CityListBean {
    var hotCityVoList: List<CityBean>? = null
    var cityGroupList: List<CityGroup>? = null

    class CityGroup {
        var group: String? = null
        var cityList: List<CityBean>? = null
    }
}
