/*
 * Wraps the bus service's HTTP endpoints in one singleton. Each public method builds a request
 * from its arguments, sends it asynchronously, and hands the parsed bean to a caller lambda
 * through a small IResponse adapter that filters the result or substitutes an empty value. Three
 * lookups add a cache-and-coalesce layer: hot cities, region code to city, and nearby stations.
 * For these, a key derived from the URL and parameters names a stored JSON copy and its expiry,
 * and the shared NetModelHelper.listeners list holds every callback waiting on that key. A caller
 * joins a request already in flight, is answered at once from an unexpired cache, or registers its
 * listener and starts the request; the matching Cached*Callback then writes the cache, answers
 * every listener for the key and clears them.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.GsonUtils
import com.blizzard.tool.network.response.IResponse
import com.tencent.bugly.crashreport.CrashReport
import com.zallerix.bus.bean.BusInfoDetailBean
import com.zallerix.bus.bean.BusRouteBean
import com.zallerix.bus.bean.BusStationListResponse
import com.zallerix.bus.bean.BusStations
import com.zallerix.bus.bean.BusStationsV2
import com.zallerix.bus.bean.CityBean
import com.zallerix.bus.bean.CityListBean
import com.zallerix.bus.bean.RegionCodeBean
import com.zallerix.bus.utils.NetModelHelper

/**
 * 公交数据仓库
 * 统一封装公交相关网络请求
 * 各处日志内容只拼接，不输出
 */
object BusDataRepository {

    /**
     * Delivers the hot-city list to responseResult from a cache valid for 24 hours (86,400,000 ms)
     * or from the network. A null result, a failure or an exception is dropped, so responseResult
     * may never be called.
     */
    fun loadHotCities(
        responseResult: ((CityListBean) -> Unit)?,
    ) {
        // The same object serves two roles: it is registered as a listener for the network path,
        // and it is called directly on a cache hit.
        val netCallback = object : IResponse<CityListBean> {
            override fun onSuccess(t: CityListBean?) {
                if (t != null) {
                    responseResult?.invoke(t)
                }
            }

            override fun onFailure(code: String?, desc: String?) {

            }
        }
        try {
            val url = "tool-bus-service/api/city/open/hotCityAndList"
            NetModelHelper.getTag()
            // The key is built from the URL alone with null parameters, so every call shares one
            // cache entry and one listener group.
            val key = NetModelHelper.buildCacheKey(url, null)
            NetModelHelper.getTag()
            "hashKey = $key"

            // 1️⃣ 生成 cacheKey
            val cacheKey = NetModelHelper.toCacheKey(key)
            // The expiry time is stored under its own key, formed by appending _time to the cache
            // key, separately from the JSON payload.
            val cacheExpireTimeKey = "${cacheKey}_time"
            val currentTime = System.currentTimeMillis()
            try {
                // Coalescing: a call made while a listener for the same key was registered less
                // than 90,000 ms ago sends no request. For example, with a request started at 0 s,
                // a call at 30 s waits, because 30,000 < 90,000.
                val filterExists = NetModelHelper.listeners.filter {
                    cacheKey == it.cacheKey && currentTime - it.time < 90 * 1000L
                }
                // The waiting listener is answered by whichever Cached*Callback next handles this
                // key. Because its time is now, it also extends the window: with listeners at 0 s
                // and 60 s, a call at 120 s still waits, since 120 − 60 = 60 s.
                if (filterExists.isNotEmpty()) {
                    // 把回调记录下来
                    NetModelHelper.listeners.add(NetModelHelper.ResponseListener(cacheKey, currentTime, netCallback))
                    NetModelHelper.getTag()
                    "加入请求队列，当前队列 size = ${NetModelHelper.listeners.size}, 类型 = 等待, key = $key"
                    return
                }
            } catch (e: Exception) {
                "异常" + e.message
            }

            val cacheExpireTime = KeyValueStore.getExpireTime(cacheExpireTimeKey)
            // The cache is used only when the stored expiry lies after now and no more than the
            // full TTL ahead. Example: cached at T gives an expiry of T+86,400,000. At T+1 h both
            // tests pass; at T+25 h the first test fails. An expiry beyond now+TTL, such as one
            // left after the device clock moved back, is also rejected.
            val cacheExpireTimeMax = System.currentTimeMillis() + 24 * 3600 * 1000L
            // 2️⃣ 有缓存 → 优先使用缓存
            val isUseCache = currentTime < cacheExpireTime && cacheExpireTime <= cacheExpireTimeMax
            NetModelHelper.getTag()
            "存在缓存过期时间：${NetModelHelper.getDateFormat().format(cacheExpireTime)}, " +
                    "期待缓存过期时间：${NetModelHelper.getDateFormat().format(cacheExpireTimeMax)}, " +
                    "是否使用缓存$isUseCache, " +
                    "cacheKey = $cacheKey, key = $key"
            // If loadCached yields null even within the expiry window, the code falls through to
            // the network path.
            val cacheBean: CityListBean? =
                if (isUseCache) NetModelHelper.loadCached(cacheKey, CityListBean::class.java) else null

            if (cacheBean != null) {
                // Answered synchronously on the calling thread, without adding a listener or
                // sending a request.
                netCallback.onSuccess(cacheBean)
                NetModelHelper.getTag()
                "缓存生效，优先读取缓存， cacheKey = $cacheKey， key = $key, cacheBean = ${GsonUtils.toJson(cacheBean)}"
                return
            }

            // 加入请求队列
            NetModelHelper.listeners.add(NetModelHelper.ResponseListener(cacheKey, currentTime, netCallback))
            NetModelHelper.getTag()
            "加入请求队列，当前队列 size = ${NetModelHelper.listeners.size}, 类型 = 请求, cacheKey = $cacheKey, key = $key"

            // The request's own callback is CachedCityListCallback, and netCallback is reached
            // only through the listener added just above. The listener must therefore be added
            // before enqueue, or the response would find nobody to answer.
            HttpClient.newGetRequest(UrlFactory.createUrl(url))
                .enqueue(
                    CachedCityListCallback<CityListBean>(
                        cacheKey = cacheKey,
                        url = url,
                        timeKey = cacheExpireTimeKey,
                        cacheExpired = 24 * 3600 * 1000L,
                        key = key,
                        clazz = CityListBean::class.java,
                    )
                )
        } catch (e: Exception) {
            // Any exception while building or sending is printed and reported to Bugly; the caller
            // receives nothing.
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Network-side handler shared by every waiter on cacheKey. It stores the result for
     * cacheExpired ms under cacheKey and timeKey, then fans it out to each listener with that key.
     * url and key appear only in log strings; clazz is the bean class used to read the stale cache
     * back.
     */
    class CachedCityListCallback<T>(
        val cacheKey: String,
        val url: String,
        val timeKey: String,
        val cacheExpired: Long,
        val key: String,
        val clazz: Class<*>,
    ) : IResponse<T> {
        /**
         * Every listener for this key gets the same failure code and message, whatever its age.
         * removeListeners runs after the try, so it still runs if a listener throws, though
         * listeners after the one that threw are skipped.
         */
        override fun onFailure(code: String?, desc: String?) {
            try {
                val responseList = NetModelHelper.listeners.filter {
                    cacheKey == it.cacheKey
                }
                responseList.forEach {
                    it.response.onFailure("0x250", "客户端日志，网络返回异常")
                }
            } catch (e: Exception) {
                "异常" + e.message
            }
            NetModelHelper.removeListeners(cacheKey)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(t: T?) {
            // Exceptions in here are swallowed. Because removal comes first, any listener not yet
            // answered when one is thrown is dropped without a callback.
            try {
                // This snapshot decides who is answered; only listeners present at this moment
                // receive the result.
                val responseList = NetModelHelper.listeners.filter {
                    cacheKey == it.cacheKey
                }
                // Removed before the listeners run, so a request started from inside one is not
                // dropped with them.
                NetModelHelper.removeListeners(cacheKey)
                // The cache is written before any listener runs, so a listener that calls
                // loadHotCities again gets a cache hit rather than a new request.
                if (t != null) {
                    NetModelHelper.getTag()
                    "请求成功，--------${GsonUtils.toJson(t)}, url = $url"
                    // ✅ 保存缓存 + 过期时间
                    KeyValueStore.putJson(cacheKey, JSON.toJSONString(t))
                    // The new expiry is the current time plus cacheExpired, which is 86,400,000 ms
                    // as set by loadHotCities.
                    KeyValueStore.putExpireTime(timeKey, System.currentTimeMillis() + cacheExpired)

                    responseList.forEach {
                        // The cast matches the CityListBean type argument that loadHotCities
                        // passes when it builds this callback. Each listener receives the same
                        // instance.
                        it.response.onSuccess(t as CityListBean)
                    }
                    NetModelHelper.getTag()
                    "请求成功，回调队列 size = ${responseList.size}, url = $url"
                    NetModelHelper.getTag()
                    "缓存过期时间 = ${NetModelHelper.getDateFormat().format(System.currentTimeMillis() + cacheExpired)}, cacheKey = $cacheKey, key = $key"
                } else {
                    // 失败：看有没有缓存兜底
                    val cache: T? =
                        NetModelHelper.loadCached(cacheKey, clazz) as T?
                    if (cache != null) {
                        // When the body is null, the code falls back to whatever loadCached
                        // returns for the key. No expiry check is made here, so an entry of any
                        // age is delivered as a success.
                        responseList.forEach {
                            it.response.onSuccess(cache)
                        }
                        NetModelHelper.getTag()
                        "失败了，直接拿上一次缓存， cacheKey = $cacheKey, key = $key"
                    } else {
                        // With no cached copy either, every waiter gets the empty-data failure.
                        responseList.forEach {
                            it.response.onFailure("0x250", "客户端日志，网络返回正常，但数据是空的")
                        }
                    }
                }
            } catch (e: Exception) {
                "异常" + e.message
            }
        }
    }

    /**
     * Searches routes by keywords in the given city, with no cache or coalescing. result runs once
     * per response with only the routes whose start and end station names are both non-empty. For
     * example, [A(start X, end Y), B(start X, end null)] yields [A]. A null, empty or failed
     * response yields an empty list.
     */
    fun searchRoutes(
        cityBean: CityBean,
        keywords: String,
        result: (ArrayList<BusRouteBean>) -> Unit,
    ) {
        val netCallback = object : IResponse<ArrayList<BusRouteBean>> {
            override fun onSuccess(t: ArrayList<BusRouteBean>?) {
                if (t?.isNotEmpty() == true) {
                    val list = ArrayList<BusRouteBean>()
                    t.forEach {
                        if (!it.busStaname.isNullOrEmpty()
                            && !it.busEndstan.isNullOrEmpty()
                        ) {
                            list.add(it)
                        }
                    }
                    result.invoke(list)
                } else {
                    result.invoke(ArrayList())
                }
            }

            override fun onFailure(code: String?, desc: String?) {
                result.invoke(arrayListOf())
            }
        }
        try {
            HttpClient.newRequest(UrlFactory.createUrl("tool-bus-service/api/bus/open/route"))
                .param("cityId", cityBean.cityId)
                .param("keywords", keywords)
                .enqueue(netCallback)
        } catch (e: Exception) {
            // If building or sending throws, result is never called.
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Fetches line detail for a route. cityId comes from CityManager's current city rather than
     * from busRouteBean, and type is fixed to false. BusDetailCallback ignores null and failures,
     * so function may never run.
     */
    fun getNearbySiteDetail(
        busRouteBean: BusRouteBean,
        title: String,
        overturn: Boolean,
        linestrId: String?,
        function: ((BusInfoDetailBean) -> Unit)?,
    ) {
        try {
            HttpClient.newRequest(UrlFactory.createUrl("tool-bus-service/api/nearbySearch/open/nearbySiteDetail"))
                .param("cityId", CityManager.getCurrentCity().cityId)
                .param("busLinenum", busRouteBean.busLinenum)
                .param("busLinestrid", linestrId)
                .param("busStaname", busRouteBean.busStaname)
                .param("overturn", overturn)
                .param("title", title)
                .param("type", false)
                .enqueue(BusDetailCallback(function))
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Maps regionCode to a city through the same cache-and-coalesce flow as loadHotCities, but its
     * TTL is 1440 * 1000 = 1,440,000 ms, which is 24 minutes rather than a day. afterFun gets the
     * bean, or null on failure and on a null response with no cached copy.
     */
    fun getCityIdByRegion(
        regionCode: String,
        afterFun: ((RegionCodeBean?) -> Unit)?,
    ) {
        try {
            val body = hashMapOf(
                "regionCode" to regionCode,
            )
            val netCallback = RegionCodeCallback(afterFun)
            val url = "tool-bus-service/api/city/open/mapRegionCodeToCityId"
            NetModelHelper.getTag()
            // The body is part of the key, so each regionCode has its own cache entry and its own
            // listener group.
            val key = NetModelHelper.buildCacheKey(url, body)
            NetModelHelper.getTag()
            "hashKey = $key"

            // 1️⃣ 生成 cacheKey
            val cacheKey = NetModelHelper.toCacheKey(key)
            val cacheExpireTimeKey = "${cacheKey}_time"
            val currentTime = System.currentTimeMillis()
            try {
                // The same 90-second joining window applies here as in loadHotCities.
                val filterExists = NetModelHelper.listeners.filter {
                    cacheKey == it.cacheKey && currentTime - it.time < 90 * 1000L
                }
                if (filterExists.isNotEmpty()) {
                    // 把回调记录下来
                    NetModelHelper.listeners.add(NetModelHelper.ResponseListener(cacheKey, currentTime, netCallback))
                    NetModelHelper.getTag()
                    "加入请求队列，当前队列 size = ${NetModelHelper.listeners.size}, 类型 = 等待, key = $key"
                    return
                }
            } catch (e: Exception) {
                "异常" + e.message
            }

            val cacheExpireTime = KeyValueStore.getExpireTime(cacheExpireTimeKey)
            // Example: cached at T gives an expiry of T+1,440,000. A call at T+10 min (600,000)
            // uses the cache; a call at T+25 min (1,500,000) goes to the network.
            val cacheExpireTimeMax = System.currentTimeMillis() + 1440 * 1000L
            // 2️⃣ 有缓存 → 优先使用缓存
            val isUseCache = currentTime < cacheExpireTime && cacheExpireTime <= cacheExpireTimeMax
            NetModelHelper.getTag()
            "存在缓存过期时间：${NetModelHelper.getDateFormat().format(cacheExpireTime)}, " +
                    "期待缓存过期时间：${NetModelHelper.getDateFormat().format(cacheExpireTimeMax)}, " +
                    "是否使用缓存$isUseCache, " +
                    "cacheKey = $cacheKey, key = $key"
            val cacheBean: RegionCodeBean? =
                if (isUseCache) NetModelHelper.loadCached(cacheKey, RegionCodeBean::class.java) else null

            if (cacheBean != null) {
                // Answered synchronously from the cache; no listener is added and no request is
                // sent.
                netCallback.onSuccess(cacheBean)
                NetModelHelper.getTag()
                "缓存生效，优先读取缓存， cacheKey = $cacheKey， key = $key, cacheBean = ${GsonUtils.toJson(cacheBean)}"
                return
            }

            // 加入请求队列
            NetModelHelper.listeners.add(NetModelHelper.ResponseListener(cacheKey, currentTime, netCallback))
            NetModelHelper.getTag()
            "加入请求队列，当前队列 size = ${NetModelHelper.listeners.size}, 类型 = 请求, cacheKey = $cacheKey, key = $key"

            // Parameters are copied from the same body map used to build the key, so the request
            // and its cache key stay in step as long as both read from body.
            val res =
                HttpClient.newRequest(UrlFactory.createUrl("tool-bus-service/api/city/open/mapRegionCodeToCityId"))
            body.forEach { entry ->
                res.param(entry.key, entry.value)
            }
            res.enqueue(
                CachedRegionCodeCallback<RegionCodeBean>(
                    cacheKey = cacheKey,
                    url = "tool-bus-service/api/city/open/mapRegionCodeToCityId",
                    timeKey = cacheExpireTimeKey,
                    cacheExpired = 1440 * 1000L,
                    key = key,
                    clazz = RegionCodeBean::class.java,
                )
            )

        } catch (e: Exception) {
            // If an exception escapes here, afterFun is not called, and a listener already added
            // stays in the list.
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Uses the same store-then-fan-out logic as CachedCityListCallback, except that listeners
     * receive the value cast to RegionCodeBean.
     */
    class CachedRegionCodeCallback<T>(
        val cacheKey: String,
        val url: String,
        val timeKey: String,
        val cacheExpired: Long,
        val key: String,
        val clazz: Class<*>,
    ) : IResponse<T> {
        /**
         * All listeners for the key get the same failure; removal follows the try, as in the
         * city-list handler.
         */
        override fun onFailure(code: String?, desc: String?) {
            try {
                val responseList = NetModelHelper.listeners.filter {
                    cacheKey == it.cacheKey
                }
                responseList.forEach {
                    it.response.onFailure("0x250", "客户端日志，网络返回异常")
                }
            } catch (e: Exception) {
                "异常" + e.message
            }
            NetModelHelper.removeListeners(cacheKey)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(t: T?) {
            try {
                val responseList = NetModelHelper.listeners.filter {
                    cacheKey == it.cacheKey
                }
                // As in the city-list handler, listeners are cleared before any callback runs.
                NetModelHelper.removeListeners(cacheKey)
                if (t != null) {
                    NetModelHelper.getTag()
                    "请求成功，--------${GsonUtils.toJson(t)}, url = $url"
                    // ✅ 保存缓存 + 过期时间
                    KeyValueStore.putJson(cacheKey, JSON.toJSONString(t))
                    // When built by getCityIdByRegion, this sets the expiry to the current time
                    // plus 1,440,000 ms.
                    KeyValueStore.putExpireTime(timeKey, System.currentTimeMillis() + cacheExpired)

                    responseList.forEach {
                        it.response.onSuccess(t as RegionCodeBean)
                    }
                    NetModelHelper.getTag()
                    "请求成功，回调队列 size = ${responseList.size}, url = $url"
                    NetModelHelper.getTag()
                    "缓存过期时间 = ${NetModelHelper.getDateFormat().format(System.currentTimeMillis() + cacheExpired)}, cacheKey = $cacheKey, key = $key"
                } else {
                    // 失败：看有没有缓存兜底
                    val cache: T? =
                        NetModelHelper.loadCached(cacheKey, clazz) as T?
                    if (cache != null) {
                        // Stale fallback: the cached bean is delivered as a success, with no
                        // expiry check made here.
                        responseList.forEach {
                            it.response.onSuccess(cache)
                        }
                        NetModelHelper.getTag()
                        "失败了，直接拿上一次缓存， cacheKey = $cacheKey, key = $key"
                    } else {
                        // Each waiter receives onFailure, which RegionCodeCallback turns into a
                        // null for afterFun.
                        responseList.forEach {
                            it.response.onFailure("0x250", "客户端日志，网络返回正常，但数据是空的")
                        }
                    }
                }
            } catch (e: Exception) {
                "异常" + e.message
            }
        }
    }

    /**
     * Adapts responses to a nullable lambda. Success passes t through and failure passes null, so
     * afterFun cannot tell a failure apart from a success that delivers null.
     */
    class RegionCodeCallback(
        val function: ((RegionCodeBean?) -> Unit)?,
    ) : IResponse<RegionCodeBean> {
        override fun onSuccess(t: RegionCodeBean?) {
            function?.invoke(t)
        }

        override fun onFailure(code: String?, desc: String?) {
            function?.invoke(null)
        }
    }

    /**
     * Uses the same parameters as getNearbySiteDetail but a different endpoint, and answers
     * through SearchDetailCallback, which drops null results and failures.
     */
    fun getSearchSiteDetail(
        busRouteBean: BusRouteBean,
        title: String,
        overturn: Boolean,
        linestrId: String?,
        function: ((BusInfoDetailBean) -> Unit)?,
    ) {
        try {
            HttpClient.newRequest(UrlFactory.createUrl("tool-bus-service/api/nearbySearch/open/searchSiteDetail"))
                .param("cityId", CityManager.getCurrentCity().cityId)
                .param("busLinenum", busRouteBean.busLinenum)
                .param("busLinestrid", linestrId)
                .param("busStaname", busRouteBean.busStaname)
                .param("overturn", overturn)
                .param("title", title)
                .param("type", false)
                .enqueue(SearchDetailCallback(function))
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Requests the stations of a line; unlike the detail calls, it sends no overturn, title or
     * type. StationListCallback runs function only for a non-null result.
     */
    fun getUpAndDownStations(
        busRouteBean: BusRouteBean,
        linestrId: String?,
        function: ((BusStationListResponse) -> Unit)?,
    ) {
        try {
            HttpClient.newRequest(UrlFactory.createUrl("tool-bus-service/api/nearbySearch/open/getUpAndDownStation"))
                .param("cityId", CityManager.getCurrentCity().cityId)
                .param("busLinenum", busRouteBean.busLinenum)
                .param("busLinestrid", linestrId)
                .param("busStaname", busRouteBean.busStaname)
                .enqueue(StationListCallback(function))
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Nearby stations for the city's coordinates, with a 10-minute cache (600,000 ms). Unlike the
     * other entry points, no outer try surrounds this body, so an exception from building the key
     * or the request reaches the caller.
     */
    fun getNearbyStations(
        cityBean: CityBean,
        function: ((BusStationsV2?) -> Unit)?
    ) {
        // cityId and regionCode are turned into strings, while lat and lng go in as they are. All
        // four values feed both the cache key and the request.
        val body = hashMapOf<String, String>(
            "cityId" to cityBean.cityId.toString(),
            "regionCode" to cityBean.regionCode.toString(),
            "xylat" to cityBean.lat,
            "xylng" to cityBean.lng,
        )

        val netCallback = NearbyStationsCallback(function)
        val url = "tool-bus-service/api/nearbySearch/open/nearbyStations02"
        NetModelHelper.getTag()
        // Because the coordinates are part of the key, each position gets its own cache entry and
        // its own listener group.
        val key = NetModelHelper.buildCacheKey(url, body)
        NetModelHelper.getTag()
        "hashKey = $key"

        // 1️⃣ 生成 cacheKey
        val cacheKey = NetModelHelper.toCacheKey(key)
        val cacheExpireTimeKey = "${cacheKey}_time"
        val currentTime = System.currentTimeMillis()
        try {
            val filterExists = NetModelHelper.listeners.filter {
                cacheKey == it.cacheKey && currentTime - it.time < 90 * 1000L
            }
            if (filterExists.isNotEmpty()) {
                // 把回调记录下来
                NetModelHelper.listeners.add(NetModelHelper.ResponseListener(cacheKey, currentTime, netCallback))
                NetModelHelper.getTag()
                "加入请求队列，当前队列 size = ${NetModelHelper.listeners.size}, 类型 = 等待, key = $key"
                return
            }
        } catch (e: Exception) {
            "异常" + e.message
        }

        val cacheExpireTime = KeyValueStore.getExpireTime(cacheExpireTimeKey)
        // Example: cached at T gives an expiry of T+600,000. A call at T+5 min (300,000) uses the
        // cache; a call at T+11 min (660,000) fetches again.
        val cacheExpireTimeMax = System.currentTimeMillis() + 600 * 1000L
        // 2️⃣ 有缓存 → 优先使用缓存
        val isUseCache = currentTime < cacheExpireTime && cacheExpireTime <= cacheExpireTimeMax
        NetModelHelper.getTag()
        "存在缓存过期时间：${NetModelHelper.getDateFormat().format(cacheExpireTime)}, " +
                "期待缓存过期时间：${NetModelHelper.getDateFormat().format(cacheExpireTimeMax)}, " +
                "是否使用缓存$isUseCache, " +
                "cacheKey = $cacheKey, key = $key"
        val cacheBean: BusStationsV2? =
            if (isUseCache) NetModelHelper.loadCached(cacheKey, BusStationsV2::class.java) else null

        if (cacheBean != null) {
            // A cache hit also passes through NearbyStationsCallback, so a cached bean is filtered
            // the same way as a fresh one.
            netCallback.onSuccess(cacheBean)
            NetModelHelper.getTag()
            "缓存生效，优先读取缓存， cacheKey = $cacheKey， key = $key, cacheBean = ${GsonUtils.toJson(cacheBean)}"
            return
        }

        // 加入请求队列
        NetModelHelper.listeners.add(NetModelHelper.ResponseListener(cacheKey, currentTime, netCallback))
        NetModelHelper.getTag()
        "加入请求队列，当前队列 size = ${NetModelHelper.listeners.size}, 类型 = 请求, cacheKey = $cacheKey, key = $key"

        // Parameters are taken from the same body map that produced the key.
        val res =
            HttpClient.newRequest(UrlFactory.createUrl("tool-bus-service/api/nearbySearch/open/nearbyStations02"))
        body.forEach { entry ->
            res.param(entry.key, entry.value)
        }
        res.enqueue(
            CachedStationsCallback<BusStationsV2>(
                cacheKey = cacheKey,
                url = "tool-bus-service/api/nearbySearch/open/nearbyStations02",
                timeKey = cacheExpireTimeKey,
                cacheExpired = 600 * 1000L,
                key = key,
                clazz = BusStationsV2::class.java,
            )
        )
    }

    /**
     * Uses the same store-then-fan-out logic as the other cached handlers, with listeners
     * receiving the value cast to BusStationsV2.
     */
    class CachedStationsCallback<T>(
        val cacheKey: String,
        val url: String,
        val timeKey: String,
        val cacheExpired: Long,
        val key: String,
        val clazz: Class<*>,
    ) : IResponse<T> {
        override fun onFailure(code: String?, desc: String?) {
            try {
                val responseList = NetModelHelper.listeners.filter {
                    cacheKey == it.cacheKey
                }
                responseList.forEach {
                    it.response.onFailure("0x250", "客户端日志，网络返回异常")
                }
            } catch (e: Exception) {
                "异常" + e.message
            }
            NetModelHelper.removeListeners(cacheKey)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(t: T?) {
            try {
                val responseList = NetModelHelper.listeners.filter {
                    cacheKey == it.cacheKey
                }
                NetModelHelper.removeListeners(cacheKey)
                if (t != null) {
                    NetModelHelper.getTag()
                    "请求成功，--------${GsonUtils.toJson(t)}, url = $url"
                    // ✅ 保存缓存 + 过期时间
                    KeyValueStore.putJson(cacheKey, JSON.toJSONString(t))
                    // The JSON is saved before the listeners filter the bean, so the cache holds
                    // the full, unfiltered station list.
                    KeyValueStore.putExpireTime(timeKey, System.currentTimeMillis() + cacheExpired)

                    responseList.forEach {
                        // Every listener shares one instance, and each NearbyStationsCallback
                        // replaces its list. Filtering an already filtered list leaves it
                        // unchanged, so later listeners see the same stations.
                        it.response.onSuccess(t as BusStationsV2)
                    }
                    NetModelHelper.getTag()
                    "请求成功，回调队列 size = ${responseList.size}, url = $url"
                    NetModelHelper.getTag()
                    "缓存过期时间 = ${NetModelHelper.getDateFormat().format(System.currentTimeMillis() + cacheExpired)}, cacheKey = $cacheKey, key = $key"
                } else {
                    // 失败：看有没有缓存兜底
                    val cache: T? =
                        NetModelHelper.loadCached(cacheKey, clazz) as T?
                    if (cache != null) {
                        // Stale fallback: whatever loadCached returns is delivered to each waiter,
                        // with no expiry check made here.
                        responseList.forEach {
                            it.response.onSuccess(cache)
                        }
                        NetModelHelper.getTag()
                        "失败了，直接拿上一次缓存， cacheKey = $cacheKey, key = $key"
                    } else {
                        responseList.forEach {
                            it.response.onFailure("0x250", "客户端日志，网络返回正常，但数据是空的")
                        }
                    }
                }
            } catch (e: Exception) {
                "异常" + e.message
            }
        }
    }

    /**
     * Keeps only stations that have a non-empty title and at least one bus with a non-empty key.
     * Example: stations [S1(title A, keys [1]), S2(title empty), S3(title B, keys [empty])] leave
     * [S1].
     */
    class NearbyStationsCallback(
        val function: ((BusStationsV2?) -> Unit)?,
    ) : IResponse<BusStationsV2> {
        override fun onSuccess(t: BusStationsV2?) {
            if (t != null && !t.nearbyStationsSiteResponseList.isNullOrEmpty()) {
                val list = arrayListOf<BusStations>()
                t.nearbyStationsSiteResponseList.forEach { busStation ->
                    if (busStation.title.isNotEmpty()
                        && busStation.busList.any { it.key.isNotEmpty() }
                    ) {
                        list.add(busStation)
                    }
                }
                // This modifies the received bean in place rather than building a copy, so any
                // other holder of this instance sees the filtered list.
                t.nearbyStationsSiteResponseList = list
                function?.invoke(t)
            } else {
                // A null bean or an empty station list becomes a default BusStationsV2, so
                // function is never given null from this class. A list emptied by filtering is
                // still passed as t.
                function?.invoke(BusStationsV2())
            }
        }

        override fun onFailure(code: String?, desc: String?) {
            // Failure produces the same default bean as an empty result.
            function?.invoke(BusStationsV2())
        }
    }

    /**
     * Only a non-null success reaches function; null results and failures end silently.
     */
    class BusDetailCallback(val function: ((BusInfoDetailBean) -> Unit)?) :
        IResponse<BusInfoDetailBean> {
        override fun onSuccess(t: BusInfoDetailBean?) {
            if (t != null) {
                function?.invoke(t)
            }
        }

        override fun onFailure(code: String?, desc: String?) {
        }
    }

    /**
     * Only a non-null success reaches function; null results and failures produce no callback.
     */
    class SearchDetailCallback(val function: ((BusInfoDetailBean) -> Unit)?) :
        IResponse<BusInfoDetailBean> {
        override fun onSuccess(t: BusInfoDetailBean?) {
            if (t != null) {
                function?.invoke(t)
            }
        }

        override fun onFailure(code: String?, desc: String?) {
        }
    }

    /**
     * Only a non-null success reaches function, so a caller waiting on it gets no signal on
     * failure.
     */
    class StationListCallback(
        val function: ((BusStationListResponse) -> Unit)?
    ) : IResponse<BusStationListResponse> {
        override fun onSuccess(t: BusStationListResponse?) {
            if (t != null) {
                function?.invoke(t)
            }
        }

        override fun onFailure(code: String?, desc: String?) {
        }
    }
}
