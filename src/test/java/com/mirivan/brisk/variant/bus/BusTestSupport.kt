/*
 * Shared helpers for the bus tests. BusServerRule starts a StubServer before each test, points
 * UrlFactory at it, saves city 1 as the current city, and stops the server afterwards. settleUntil
 * pumps the main looper until a condition holds, and route builds a BusRouteBean for city 1.
 */
package com.mirivan.brisk.variant.bus

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.zallerix.bus.bean.BusRouteBean
import com.zallerix.bus.bean.CityBean
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import unnamed.CityManager
import unnamed.UrlFactory
import java.time.Duration

/** The stub bus server for one test, Beijing (city 1 of its data) as the current city. */
class BusServerRule : ExternalResource() {
    private lateinit var server: HttpServer

    override fun before() {
        server = StubServer.start()
        // This must come before any request, because every URL is built from UrlFactory.baseUrl.
        UrlFactory.baseUrl = StubServer.baseUrl(server)
        CityManager.saveCity(CityBean().apply { cityId = 1; cityName = "北京"; cityPinyin = "beijing" })
    }

    /**
     * A delay of 0 stops the server at once, without waiting for open exchanges to finish.
     */
    override fun after() = server.stop(0)
}

/** Runs the main looper (with its clock) until [done], waiting for the stub server's replies. */
fun settleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        // Each pass moves the paused clock 20 ms, which runs posted and delayed work. The sleep
        // gives the server threads real time to reply, and the wait fails after 5 s of wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(10)
    }
}

fun route(id: String, name: String, start: String, end: String) = BusRouteBean().apply {
    busLinestrid = id; busLinenum = name; busStaname = name; busStastan = start; busEndstan = end; historyCityId = 1
}
