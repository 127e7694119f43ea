/*
 * Wraps the MMKV default store in one object. The put overloads write through a type-dispatching
 * MMKV extension. Typed readers such as string, int or obj decode one key, with or without a
 * fallback. Every call fetches the default instance again, so init must run once before any read
 * or write.
 */
package com.quavolix.xukej.utils

import android.content.Context
import android.os.Parcelable
import com.quavolix.xukej.network.net.Logs
import com.tencent.mmkv.MMKV

object MMKVUtils {

    /**
     * 初始化
     */
    fun init(context: Context) {
        MMKV.initialize(context)
    }

    /**
     * Looked up on every call rather than cached; MMKV must already be initialized through init.
     */
    private fun default(): MMKV = MMKV.defaultMMKV()

    /**
     * Resolves to the member extension below, so a value of an unsupported type is not stored and
     * false comes back.
     */
    fun put(key: String, value: Any) = default().put(key, value)

    /**
     * Chosen at compile time only when the argument's static type is Set<String>; a set passed as
     * Any reaches the extension's else branch instead.
     */
    fun put(key: String, value: Set<String>) = default().encode(key, value)

    /**
     * mmkv 存取
     * @param key   set key
     * @param value set value
     * @return encode result
     */
    fun MMKV.put(key: String, value: Any): Boolean {
        // Dispatches on the runtime type: put(key, 3) takes the Int branch, put(key, 3.0) the
        // Double branch, and a List reaches else and writes nothing.
        return when (value) {
            is String -> {
                encode(key, value)
            }
            is Int -> {
                encode(key, value)
            }
            is Boolean -> {
                encode(key, value)
            }
            is Long -> {
                encode(key, value)
            }
            is Float -> {
                encode(key, value)
            }
            is Double -> {
                encode(key, value)
            }
            is Parcelable -> {
                encode(key, value)
            }
            else -> {
                false
            }
        }
    }

    inline fun <reified T : Any?> MMKV.get(key: String): T {
        // Matches the reified type against Kotlin classes; values are read through this object's
        // helpers, so they come from the default instance whatever the receiver is.
        val mmkvValue: Any? = when (T::class) {
            String::class -> {
                string(key)
            }
            Boolean::class -> {
                bool(key)
            }
            Int::class -> {
                int(key)
            }
            Float::class -> {
                float(key)
            }
            Long::class -> {
                long(key)
            }
            Double::class -> {
                double(key)
            }
            else -> {
                Logs.i("mmkv", "${T::class.java} 未发现")
                null
            }
        }
        return mmkvValue as T
    }

    inline fun <reified T> get(key: String): T? {
        // Same type table as the extension above, but the result is typed nullable, so an
        // unsupported type yields null after logging.
        val mmkvValue: Any? = when (T::class) {
            String::class -> {
                string(key)
            }
            Boolean::class -> {
                bool(key)
            }
            Int::class -> {
                int(key)
            }
            Float::class -> {
                float(key)
            }
            Long::class -> {
                long(key)
            }
            Double::class -> {
                double(key)
            }
            else -> {
                Logs.i("mmkv", "${T::class.java} 未发现")
                null
            }
        }
        return mmkvValue as T?
    }

    /**
     * Reified wrapper that passes T's Java class, so callers can write getObj<Foo>(key).
     */
    inline fun <reified T : Parcelable> getObj(key: String): T? =
        MMKV.defaultMMKV().decodeParcelable(key, T::class.java)

    fun stringSet(key: String) = default().decodeStringSet(key)

    fun string(key: String) = default().decodeString(key)

    fun string(key: String, defaultValue: String) = default().decodeString(key, defaultValue)!!

    fun int(key: String) = default().decodeInt(key)

    fun int(key: String, defaultValue: Int) = default().decodeInt(key, defaultValue)

    fun float(key: String) = default().decodeFloat(key)

    fun float(key: String, defaultValue: Float) = default().decodeFloat(key, defaultValue)

    fun double(key: String) = default().decodeDouble(key)

    fun double(key: String, defaultValue: Double) = default().decodeDouble(key, defaultValue)

    fun bool(key: String) = default().decodeBool(key)

    fun bool(key: String, defaultValue: Boolean) = default().decodeBool(key, defaultValue)

    fun long(key: String) = default().decodeLong(key)

    fun long(key: String, defaultValue: Long) = default().decodeLong(key, defaultValue)

    fun <T : Parcelable> obj(key: String, tClass: Class<T>) =
        default().decodeParcelable(key, tClass)

    fun <T : Parcelable> obj(key: String, tClass: Class<T>, defaultValue: T): Parcelable =
        default().decodeParcelable(key, tClass, defaultValue)!!

    fun has(key: String) = default().contains(key)

    fun clear() = default().clearAll()

    fun remove(key: String) = default().removeValueForKey(key)
}
