/*
 * Two route kinds, each carrying a fixed code: DEFAULT 0 and COMMUTE 1.
 */
package com.mirivan.brisk.variant.bus.enum_

enum class RouteType(val type: Int) {
    DEFAULT(0),
    COMMUTE(1)
}
