/*
 * Network helpers for caching: a log tag, a date format, a synchronized list of pending response
 * listeners, and cache-key and cached-value utilities. buildCacheKey turns a URL and its
 * parameters into a key that ignores position; loadCached reads JSON stored in KeyValueStore back
 * into a given class with Gson.
 */
package com.zallerix.bus.utils

import com.blizzard.tool.network.response.IResponse
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.JvmField
import unnamed.KeyValueStore

object NetModelHelper {

    fun getTag() = "applog-network"

    fun getDateFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    var timeoutMillis: Long = 5 * 1000L

    @JvmField
    val listeners = arrayListOf<ResponseListener<Any?>>()

    data class ResponseListener<T>(
            var cacheKey: String,
            val time: Long,
            val response: IResponse<T>
    )

    @Synchronized
    fun removeListeners(cacheKey: String) {
        try {

            val removes = mutableListOf<ResponseListener<Any?>>()
            listeners.forEach {
                // Entries older than 90 seconds are dropped whatever their key, e.g. one added 100
                // s ago goes.
                if (System.currentTimeMillis() - it.time > 90 * 1000) {
                    removes.add(it)
                } else if (cacheKey == it.cacheKey) {
                    removes.add(it)
                }
            }
            // Removal runs after the loop so the list is not changed while forEach walks it.
            listeners.removeAll(removes.toSet())
        } catch (e: Exception) {
            "异常" + e.message
        }
    }


    /**
     * 生成缓存key
     */
    fun toCacheKey(hashKey: String): String {
        // Only the String hash is kept, so different inputs can share one key.
        return hashKey.hashCode().toString()
    }


    fun <T> loadCached(cacheKey: String, clzType: Class<T>): T? {
        return try {
            val text = KeyValueStore.getString(cacheKey, "")
            Gson().fromJson(text, clzType)
        } catch (e: Exception) {
            // Any read or parse exception becomes null instead of propagating.
            null
        }
    }

    fun buildCacheKey(url: String, map: HashMap<String, String>?): String {
        // 排除经纬度参数后，按参数名排序拼接
        val keyParams = map?.toSortedMap()?.keys?.sorted()?.filter {
            it != "latV2" && it != "lngV2" && it != "latitude" && it != "longitude"
        }?.joinToString("&") { "$it=${map[it]}" }
        // E.g. url "a" with {b=2, a=1, latitude=3} gives "a#a=1&b=2"; a null map gives "a#null".
        return "$url#$keyParams"
    }
}
