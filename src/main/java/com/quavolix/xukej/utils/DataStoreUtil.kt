/*
 * Wraps a preferences DataStore, reached through context.dataStore, in blocking get and save calls
 * for Boolean, Int, Long, Float, String and List<String> values. init must run before any other
 * call, because every method reads the lateinit context. Each save runs an edit and each get takes
 * the first emission of data, both inside runBlocking, so the calling thread waits until the work
 * finishes. String lists are turned into JSON text and stored under an ordinary string key, so
 * they share keys with saveString.
 */
package com.quavolix.xukej.utils

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.lang.reflect.ParameterizedType

/**
 * DataStoreUtil 工具类
 * 提供基本数据类型、字符串和字符串列表的读写操作。
 */
object DataStoreUtil {

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    fun init(context: Context) {
        // Only the application context is kept, so this singleton does not hold on to the Context
        // that was passed in.
        this.context = context.applicationContext
    }

    // ================ Boolean ================
    fun saveBoolean(key: String, value: Boolean) = runBlocking {
        // edit suspends until the change is applied, and runBlocking makes saveBoolean return only
        // after that.
        context.dataStore.edit { preferences ->
            preferences[booleanPreferencesKey(key)] = value
        }
    }
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = runBlocking {
        // first() takes one snapshot of the stored preferences and then stops collecting.
        val preferences = context.dataStore.data.first()
        // A key that has never been saved yields defaultValue.
        preferences[booleanPreferencesKey(key)] ?: defaultValue
    }

    // ================ Int ================
    fun saveInt(key: String, value: Int) = runBlocking {
        context.dataStore.edit { preferences ->
            preferences[intPreferencesKey(key)] = value
        }
    }
    fun getInt(key: String, defaultValue: Int = 0): Int = runBlocking {
        val preferences = context.dataStore.data.first()
        preferences[intPreferencesKey(key)] ?: defaultValue
    }

    // ================ Long ================
    fun saveLong(key: String, value: Long) = runBlocking {
        context.dataStore.edit { preferences ->
            preferences[longPreferencesKey(key)] = value
        }
    }
    fun getLong(key: String, defaultValue: Long = 0L): Long = runBlocking {
        val preferences = context.dataStore.data.first()
        preferences[longPreferencesKey(key)] ?: defaultValue
    }

    // ================ Float ================
    fun saveFloat(key: String, value: Float) = runBlocking {
        context.dataStore.edit { preferences ->
            preferences[floatPreferencesKey(key)] = value
        }
    }
    fun getFloat(key: String, defaultValue: Float = 0f): Float = runBlocking {
        val preferences = context.dataStore.data.first()
        preferences[floatPreferencesKey(key)] ?: defaultValue
    }

    // ================ String ================
    fun saveString(key: String, value: String) = runBlocking {
        context.dataStore.edit { preferences ->
            preferences[stringPreferencesKey(key)] = value
        }
    }
    /**
     * With no stored value, the default empty string is returned.
     */
    fun getString(key: String, defaultValue: String = ""): String = runBlocking {
        val preferences = context.dataStore.data.first()
        preferences[stringPreferencesKey(key)] ?: defaultValue
    }

    // ================ Clear All ================
    fun clearAll() = runBlocking {
        // Removes every key in this DataStore, including lists saved by saveStringList.
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    // ================ List<String> ================
    // 1. 定义 Moshi 适配器 (用于 List <-> JSON String 的转换)
    // 全局定义一次即可
    private val moshi = Moshi.Builder().build()

    // 处理泛型擦除问题：指定 List<String>
    private val listStringType: ParameterizedType = Types.newParameterizedType(List::class.java, String::class.java)
    /**
     * Built once when the object initialises, then reused by both list methods.
     */
    private val listStringAdapter: JsonAdapter<List<String>> = moshi.adapter(listStringType)

    /**
     * 保存列表类型 List<String>
     */
    fun saveStringList(key: String, list: List<String>) = runBlocking {
        // For example, listOf("a", "b") becomes the text ["a","b"].
        val jsonString = listStringAdapter.toJson(list)
        // The key name space is the one saveString uses, so getString on this key returns the raw
        // JSON text.
        context.dataStore.edit { preferences ->
            // 将序列化后的 JSON 字符串作为普通的 String 值保存
            preferences[stringPreferencesKey(key)] = jsonString
        }
    }

    /**
     * 读取列表类型 List<String>
     */
    fun getStringList(key: String, defaultValue: List<String> = emptyList()): List<String> = runBlocking {
        // A missing key returns defaultValue before any parsing happens.
        val preferences = context.dataStore.data.first()
        // 1. 读取保存的 JSON 字符串
        val jsonString = preferences[stringPreferencesKey(key)] ?: return@runBlocking defaultValue

        // 2. 尝试反序列化。如果失败，返回默认值 (defaultValue)
        return@runBlocking try {
            // fromJson returns null for a stored JSON null. Text that is not a JSON array of
            // strings throws, for example a plain value written with saveString, and the catch
            // turns that into defaultValue.
            listStringAdapter.fromJson(jsonString) ?: defaultValue
        } catch (e: Exception) {
            // 捕获 JSON 格式错误或类型不匹配错误
            defaultValue
        }
    }
}
