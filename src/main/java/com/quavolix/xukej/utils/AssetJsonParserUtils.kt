/*
 * Reads a JSON file from the app's assets into a string and hands it to one shared Moshi instance,
 * where KotlinJsonAdapterFactory lets Moshi build adapters for Kotlin classes by reflection. One
 * entry point takes a Class, and the other takes a reflective Type so that generic shapes such as
 * lists can be described.
 */
package com.quavolix.xukej.utils

import android.content.Context

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

object AssetJsonParserUtils {

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory()) // 支持 Kotlin 类
        .build()

    /**
     * 从 assets 加载 JSON 文件并解析为指定类型
     */
    @Throws(IOException::class)
    fun <T> parseJsonFromAssets(context: Context, jsonFilePath: String, clazz: Class<T>): T? {
        val jsonString = readJsonFileToString(context, jsonFilePath)
        val adapter = moshi.adapter(clazz)
        // Returns null when the JSON text is the literal null; malformed JSON makes Moshi throw.
        return adapter.fromJson(jsonString)
    }


    fun <T> parseJsonListFromAssets(context: Context, jsonFilePath: String, type: Type): T? {
        val jsonString = readJsonFileToString(context, jsonFilePath)
        val listAdapter = moshi.adapter<T>(type)
        return listAdapter.fromJson(jsonString)
    }

    /**
     * 从 assets 中读取 JSON 文件内容并转为字符串
     */
    private fun readJsonFileToString(context: Context, jsonFilePath: String): String {
        val stringBuilder = StringBuilder()
        // Lines are joined without their line breaks; a missing asset makes open throw an
        // IOException.
        context.assets.open(jsonFilePath).use { inputStream ->
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        }
        return stringBuilder.toString()
    }



}
