/*
 * Exercises the bus data layer end to end against an in-process HTTP stub on a loopback port, so
 * every request really crosses the network and every answer is delivered on the Robolectric main
 * looper. Each test starts a fresh server whose executor counts the exchanges it handles in hits,
 * points UrlFactory.baseUrl at that server, clears NetModelHelper's pending listeners and saves
 * the beijing city. The tests check four things: what each endpoint's answer turns into, how long
 * cached answers are served without a request, that identical concurrent calls share one request
 * and its failure, and that a lookup with nothing fetched falls back to the stored cache.
 */
package unnamed

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.zallerix.bus.bean.BusInfoDetailBean
import com.zallerix.bus.bean.BusRouteBean
import com.zallerix.bus.bean.BusStationListResponse
import com.zallerix.bus.bean.BusStations
import com.zallerix.bus.bean.CityBean
import com.zallerix.bus.bean.CityListBean
import com.zallerix.bus.bean.RegionCodeBean
import com.zallerix.bus.utils.BusNetManager
import com.zallerix.bus.utils.NetModelHelper
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BusApiStub

@RunWith(RobolectricTestRunner::class)
class BusDataRepositoryTest {
    private lateinit var server: HttpServer
    /**
     * Incremented once for each exchange the server dispatches, so a test can tell whether a call
     * reached the network or was answered from cache.
     */
    private val hits = AtomicInteger()
    /**
     * City 1 with region code 110101; its coordinates are also sent as xylat and xylng in the
     * nearby-stations cache key body below.
     */
    private val beijing = CityBean().apply { cityId = 1; regionCode = 110101; lat = "39.9042"; lng = "116.4074" }

    @Before
    fun setUp() {
        // Port 0 asks the system for a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        BusApiStub.register(server)
        // HttpServer only accepts an executor before start(); this one counts each exchange, then
        // runs it inline on the server's own thread.
        server.executor = Executor { hits.incrementAndGet(); it.run() }
        server.start()
        // Requests are built from this base, so it must name the fresh port before any repository
        // call.
        UrlFactory.baseUrl = "http://127.0.0.1:${server.address.port}/"
        // Listeners left queued by an earlier test would otherwise throw off the listener-size
        // asserts.
        NetModelHelper.listeners.clear()
        CityManager.saveCity(beijing)
    }

    @After
    fun tearDown() {
        server.stop(0)
        // A test that fixes the stub's clock would otherwise leave later tests reading that fixed
        // time.
        BusApiStub.clock = Clock.systemDefaultZone()
    }

    /** Delivers main-looper callbacks until [done], waiting at most 5 s for the HTTP thread. */
    private fun idleUntil(done: () -> Boolean) {
        // The condition is checked before each sleep, so a callback that was already delivered
        // returns at once; on timeout the loop just ends and the caller's assertion fails.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Turns a callback-style call into a plain value: it collects what the callback receives,
     * pumps the looper until something arrives, and single() fails the test when nothing or more
     * than one answer came.
     */
    private fun <T> get(call: ((T) -> Unit) -> Unit): T {
        val got = ArrayList<T>()
        call { got.add(it) }
        idleUntil { got.isNotEmpty() }
        return got.single()
    }

    /**
     * Builds the same key the repository stores an answer under, from the request path and body,
     * so tests can seed or expire that exact entry.
     */
    private fun cacheKey(path: String, body: HashMap<String, String>?) =
        NetModelHelper.toCacheKey(NetModelHelper.buildCacheKey(path, body))

    private val regionPath = "tool-bus-service/api/city/open/mapRegionCodeToCityId"

    @Test
    fun eachRequestAnswersWhatTheDataSays() {
        val cities = get<CityListBean> { BusDataRepository.loadHotCities(it) }
        assertEquals(listOf("北京", "上海"), cities.hotCityVoList!!.map { it.cityName })
        assertEquals(listOf("B", "C", "S"), cities.cityGroupList!!.map { it.group })
        // Region 310104 maps to city 2, 上海, which the queued-calls test relies on as well.
        assertEquals("上海", get<RegionCodeBean?> { BusDataRepository.getCityIdByRegion("310104", it) }!!.mapRegionCodeToCityIdVO!!.cityName)

        // 102路 has no stations, so no start or end: dropped
        val routes = get<ArrayList<BusRouteBean>> { BusDataRepository.searchRoutes(beijing, "路", it) }
        // Each line name appears twice, in the order 1路, 52路, 1路, 52路; routes[0] is the 1路 entry
        // running from 天安门东 to 国贸.
        assertEquals(listOf("1路", "52路", "1路", "52路"), routes.map { it.busStaname })
        assertEquals(listOf("天安门东", "国贸"), listOf(routes[0].busStastan, routes[0].busEndstan))

        // the stop without a name and 北京站 (no line) are dropped; 国贸 is farther than 3 km
        var found = false
        // resultFun is called before afterFun hands over the list, so found is already set when
        // get returns.
        val near = get<List<BusStations>> { BusNetManager.fetchNearbyStations(beijing, resultFun = { ok -> found = ok }, afterFun = it) }
        assertTrue(found)
        // Each stop carries the lines that serve it, keyed by line name, such as 1路 and 52路 at
        // 王府井.
        assertEquals(listOf("王府井", "天安门东", "崇文门", "前门", "东单", "建国门", "永安里"), near.map { it.title })
        assertEquals(listOf("1路", "52路"), near[0].busList.map { it.key })

        // at 08:04 the 08:00 bus of 1路 (every 10 min, 3 min a stop) is 1⅓ stops out
        BusApiStub.clock = Clock.fixed(LocalDate.now().atTime(8, 4).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault())
        // Clock.fixed pins the stub's now to 08:04 today in the default zone, so the arrival
        // numbers never depend on when the test runs.
        val line = get<BusInfoDetailBean> { BusDataRepository.getNearbySiteDetail(routes[0], "东单", false, "bj1u", it) }.busLineInfo!!
        assertEquals(listOf("bj1d", "00:00", "23:59", "2"), line.lineinfo!!.run { listOf(otherLineid, firTime, endTime, busMoney) })
        assertEquals(listOf("天安门东", "王府井", "东单", "建国门", "永安里", "国贸"), line.stations!!.map { it.busStaname })
        // Read as status, stops left and minutes left to 东单: the 08:00 bus is 1⅓ stops past 天安门东,
        // so ⅔ of a stop remains, 1 stop and 2 minutes; the 08:10 bus needs 6 minutes to leave
        // plus 2 stops × 3 = 12 minutes; the 08:20 bus needs 22.
        assertEquals(listOf("1 1 2", "3 2 12", "3 2 22"), line.nearbySiteInfoVoList.map { "${it.status} ${it.remainingStops} ${it.remainingTime}" })
        assertEquals(listOf(5, 2), line.buses!!.map { it.index })
        // search detail of the reverse direction, found by line name
        val back = get<BusInfoDetailBean> { BusDataRepository.getSearchSiteDetail(routes[1], "前门", true, null, it) }
        assertEquals("王府井", back.busLineInfo!!.lineinfo!!.staSta)
        val stations = get<BusStationListResponse> { BusDataRepository.getUpAndDownStations(routes[1], "bj52u", it) }
        // Unlike the nearby search, the station list keeps a stop with an empty name.
        assertEquals(listOf("前门", "崇文门", "东单", "", "王府井"), stations.stationList.map { it.busStaname })
    }

    /**
     * One cached endpoint: its cache key, how long a fresh answer stays valid, and a call that
     * invokes done only when a usable answer arrives.
     */
    private class Case(val key: String, val window: Long, val call: (() -> Unit) -> Unit)

    @Test
    fun cachesAnswerWithinTheirWindowWithoutARequestThenExpire() {
        /**
         * This must match the body the repository posts for nearby stations, or the key would name
         * a different entry.
         */
        val body = hashMapOf("cityId" to "1", "regionCode" to "110101", "xylat" to beijing.lat, "xylng" to beijing.lng)
        /**
         * The windows are one day for hot cities, 24 minutes for the region lookup and 10 minutes
         * for nearby stations.
         */
        val cases = listOf(
            Case(cacheKey("tool-bus-service/api/city/open/hotCityAndList", null), 24 * 3600_000L) { done -> BusDataRepository.loadHotCities { done() } },
            Case(cacheKey(regionPath, hashMapOf("regionCode" to "110105")), 24 * 60_000L) { done -> BusDataRepository.getCityIdByRegion("110105") { if (it != null) done() } },
            Case(cacheKey("tool-bus-service/api/nearbySearch/open/nearbyStations02", body), 10 * 60_000L) { done -> BusDataRepository.getNearbyStations(beijing) { if (it!!.flag == 1) done() } },
        )
        for (case in cases) {
            // answered, and whether a request went out
            val answer = { var ok = false; val before = hits.get(); case.call { ok = true }; idleUntil { ok }; ok to (hits.get() > before) }
            // The first call goes out, and the second is answered from cache.
            assertEquals(true to true, answer())
            assertEquals(true to false, answer())
            val now = System.currentTimeMillis()
            // The expiry is stored under the key plus "_time"; one that lies a minute short of a
            // full window ahead is still in the future, so the cache answers.
            KeyValueStore.putExpireTime(case.key + "_time", now + case.window - 60_000)
            assertEquals(true to false, answer())
            // An expiry more than one whole window ahead is treated as stale, so a request goes
            // out even though the time has not passed.
            KeyValueStore.putExpireTime(case.key + "_time", now + case.window + 60_000)
            assertEquals(true to true, answer())
            // An expiry at now - 1 has already passed, so the answer is fetched again.
            KeyValueStore.putExpireTime(case.key + "_time", now - 1)
            assertEquals(true to true, answer())
        }
    }

    @Test
    fun queuedCallsShareOneRequestAndItsFailure() {
        val got = ArrayList<Int?>()
        // Both lookups are issued before the looper runs, so two listeners wait on one pending
        // request.
        repeat(2) { BusDataRepository.getCityIdByRegion("310104") { got.add(it?.mapRegionCodeToCityIdVO?.cityId) } }
        assertEquals(2, NetModelHelper.listeners.size)
        idleUntil { got.size == 2 }
        assertEquals(listOf(2, 2), got)
        // Only one exchange reached the server for both callbacks.
        assertEquals(1, hits.get())
        assertTrue(NetModelHelper.listeners.isEmpty())

        // Opening and then closing a socket yields a loopback port with nothing listening, so the
        // requests fail to connect.
        UrlFactory.baseUrl = "http://127.0.0.1:${ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }}/"
        got.clear()
        repeat(2) { BusDataRepository.getCityIdByRegion("110101") { got.add(it?.mapRegionCodeToCityIdVO?.cityId) } }
        idleUntil { got.size == 2 }
        // Each queued caller gets null from the failed request, and no listener is left behind.
        assertEquals(listOf(null, null), got)
        assertTrue(NetModelHelper.listeners.isEmpty())
        val failed = ArrayList<String>()
        // On failure the calls come in this order: resultFun with false, then onFailure, then
        // afterFun with an empty list.
        BusNetManager.fetchNearbyStations(beijing, resultFun = { failed += "ok=$it" }, onFailure = { failed += "failure" }) { failed += "${it.size}" }
        idleUntil { failed.size == 3 }
        assertEquals(listOf("ok=false", "failure", "0"), failed)
    }

    @Test
    fun nullBodyFallsBackToTheStoredCache() {
        // Seeds the stored answer for 999999 under the key the repository reads; its lookup then
        // yields city 3, while 888888, with nothing stored, yields null.
        KeyValueStore.putJson(cacheKey(regionPath, hashMapOf("regionCode" to "999999")), """{"mapRegionCodeToCityIdVO":{"cityId":3}}""")
        assertEquals(3, get<RegionCodeBean?> { BusDataRepository.getCityIdByRegion("999999", it) }?.mapRegionCodeToCityIdVO?.cityId)
        assertEquals(null, get<RegionCodeBean?> { BusDataRepository.getCityIdByRegion("888888", it) })
    }
}
