package com.quavolix.xukej.network

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.quavolix.xukej.network.net.JUtils
import java.lang.reflect.Type

/**
 *
 *@Description 字符串本地缓存
 */
object StringCache {

    /**
     * Expiry lengths in milliseconds, for the time argument of put; DAY = 86,400,000 and HOUR =
     * 3,600,000.
     */
    const val DAY: Long = 24 * 60 * 60 * 1000

    const val HOUR: Long = 60 * 60 * 1000

    /**
     * Stores value as JSON; with time > 0 the absolute expiry (now + time) goes under
     * "<key>_time", e.g. put(k, v, HOUR) stores now + 3,600,000; without it an earlier expiry is dropped.
     */
    fun put(key: String, value: Any, time: Long = -1) {
        // Text is kept as it is: get(key, String) hands the stored text back unparsed.
        SPStaticUtils.put(key, if (value is String) value else JUtils.GSON().toJson(value))
        if (time > 0) {
            SPStaticUtils.put("${key}_time", TimeUtils.getNowMills() + time)
        } else {
            SPStaticUtils.remove("${key}_time")
        }
    }

    inline fun <reified T : Any> get(key: String): T? {
        return get<T>(key, T::class.java)
    }

    /**
     * A missing "<key>_time" reads as -1, which means the entry never expires.
     */
    fun <T> get(key: String, type: Type): T? {

        // 判断是否到了缓存时间
        val cacheTime = SPStaticUtils.getLong("${key}_time", -1)

        // 过期，删除并返回
        if (cacheTime != -1L && cacheTime < TimeUtils.getNowMills()) {
            SPStaticUtils.remove(key)
            SPStaticUtils.remove("${key}_time")
            return null
        }
        val cacheDataString = SPStaticUtils.getString(key)

        if (!StringUtils.isEmpty(cacheDataString)) {
            return JUtils.parse(cacheDataString!!, type)
        }
        return null
    }
}
