/*
 * Mutable tab record; MainActivity finds a page's entry by title and passes its id to isTabHidden.
 */
package com.air.stepaward.base.bean

/** A main-screen tab: type 1 = the host's own page by [id], 2 = routed page at [url], 4 = opens [style]. */
class MainTabBean {
    var id: Int = 0
    var type: Int = 0
    var index: Int = 0
    var title: String? = null
    var url: String? = null
    var style: String? = null
}
