/*
 * Wraps one preferences file with typed getters and setters. Every write uses apply, so it returns
 * before the value reaches disk.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/** 本地键值存储（一个 SharedPreferences 文件） */
object KeyValueStore {
    /**
     * Fetched on each use; Android returns the same cached instance for the same file name.
     */
    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("key_value_store", Context.MODE_PRIVATE)

    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun putJson(key: String, json: String) = prefs.edit().putString(key, json).apply()

    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getExpireTime(key: String): Long = getLong(key)

    fun putExpireTime(key: String, time: Long) = putLong(key, time)

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * Same as getBoolean with false for a missing key. Reading a key stored as another type throws
     * ClassCastException.
     */
    fun isSet(key: String): Boolean = getBoolean(key)
}
