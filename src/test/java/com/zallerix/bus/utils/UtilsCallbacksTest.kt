/*
 * Tests two callback objects and PermissionViewModel. FindRouteDetailsByNumberCallback keeps a
 * route detail in a holder, in BusNetManager.routeStationCache, and as a time in KeyValueStore.
 * NearbyStationsCallback does the same for station lists. A permission request time of 0 reads as
 * never requested.
 */
package com.zallerix.bus.utils

import com.zallerix.bus.bean.BusStations
import com.zallerix.bus.bean.RouteStationBean
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.KeyValueStore

@RunWith(RobolectricTestRunner::class)
class UtilsCallbacksTest {
    @Test
    fun routeDetailsAreCachedAndANullAnswerKeepsTheOldOne() {
        val got = mutableListOf<RouteStationBean?>()
        val held = Ref.ObjectRef<RouteStationBean>()
        val key = Ref.ObjectRef<String>().apply { element = "route_1" }
        // The arguments are the consumer, the holder of the last good value, and the cache key.
        val callback = FindRouteDetailsByNumberCallback({ got += it }, held, key)
        val bean = RouteStationBean()
        callback(bean)
        assertSame(bean, held.element)
        assertSame(bean, BusNetManager.routeStationCache["route_1"])
        KeyValueStore.putLong("route_1", 0)
        // With a value already held, a null answer passes the held bean on again and leaves the
        // cache as it was.
        callback(null)
        assertEquals(listOf(bean, bean), got)
        assertSame(bean, BusNetManager.routeStationCache["route_1"])
        // The stored time was reset to 0 just before, so a positive value shows the null answer
        // still refreshed it.
        assertTrue(KeyValueStore.getLong("route_1") > 0)
    }

    @Test
    fun routeDetailsNullFirstGivesNull() {
        val got = mutableListOf<RouteStationBean?>()
        val key = Ref.ObjectRef<String>().apply { element = "route_2" }
        // With nothing held, null is passed on as is and nothing is cached.
        FindRouteDetailsByNumberCallback({ got += it }, Ref.ObjectRef(), key)(null)
        assertEquals(listOf(null), got)
        assertNull(BusNetManager.routeStationCache["route_2"])
    }

    @Test
    fun nearbyStationsAreCachedThenTimed() {
        val list = arrayListOf(BusStations())
        var seenTime = -1L
        NearbyStationsCallback("near_1") {
            assertSame(list, it)
            seenTime = KeyValueStore.getLong("near_1")
        }(list)
        assertSame(list, BusNetManager.stationCache["near_1"])
        // The consumer runs before the time is stored, so it still reads 0.
        assertEquals(0L, seenTime)
        assertTrue(KeyValueStore.getLong("near_1") > 0)
        // A null consumer is accepted, and the list is still cached.
        NearbyStationsCallback("near_2", null)(list)
        assertSame(list, BusNetManager.stationCache["near_2"])
    }

    @Test
    fun permissionRequestTimeZeroReadsAsNotRequested() {
        val vm = PermissionViewModel()
        assertFalse(vm.isPermissionRequested())
        vm.setPermissionRequestTime(123L)
        assertTrue(vm.isPermissionRequested())
        vm.setPermissionRequestTime(0L)
        assertFalse(vm.isPermissionRequested())
    }
}
