package com.quavolix.xukej.network.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON helpers. Keys given to parse form a path, like ResponseWrapper.parses: every key but the
 * last enters an object, the last one names the value.
 */
object JUtils {

    private val gson = Gson()

    fun GSON(): Gson = gson

    fun exposeGson(): Gson = gson

    /**
     * A missing key or a JSON null reads as "".
     */
    fun getJStr(json: JSONObject, key: String): String = if (json.isNull(key)) "" else json.optString(key)

    fun getJNum(json: JSONObject, key: String): Int = json.optInt(key)

    /**
     * Null unless the value is a JSON object, so an encrypted string is not taken for one.
     */
    fun getJJson(json: JSONObject, key: String): JSONObject? = json.optJSONObject(key)

    fun getJJsonArr(json: JSONObject, key: String): JSONArray? = json.optJSONArray(key)

    fun <T> getList(json: String, type: Type): T? = gson.fromJson<T>(json, type)

    fun <T> getClass(json: String, type: Type): T = gson.fromJson<T>(json, type)

    inline fun <reified T> parse(json: String, vararg keys: String): T? =
        parse(json, object : TypeToken<T>() {}.type, *keys)

    fun <T> parse(json: String, clazz: Class<T>, vararg keys: String): T? = parse(json, clazz as Type, *keys)

    /**
     * Null when the text does not parse or the path does not lead to a value.
     */
    fun <T> parse(json: String, type: Type, vararg keys: String): T? = try {
        var value: Any? = json
        if (keys.isNotEmpty()) {
            var obj = JSONObject(json)
            for (i in 0 until keys.size - 1) obj = obj.getJSONObject(keys[i])
            value = if (obj.isNull(keys.last())) null else obj.get(keys.last())
        }
        @Suppress("UNCHECKED_CAST")
        when {
            value == null -> null
            type == String::class.java -> value.toString() as T
            else -> gson.fromJson<T>(value.toString(), type)
        }
    } catch (e: Exception) {
        Logs.w("JUtils", "parse err:${e.message}")
        null
    }

    /**
     * Sets value at the key path, creating the objects along the way.
     */
    fun puts(json: JSONObject, keys: Array<String>, value: Any?) {
        var obj = json
        for (i in 0 until keys.size - 1) {
            obj = obj.optJSONObject(keys[i]) ?: JSONObject().also { obj.put(keys[i], it) }
        }
        obj.put(keys.last(), value)
    }

    fun toFloat(text: String?): Float = text?.toFloatOrNull() ?: 0f
}
