/*
 * Reads string-array resources through an application context that init must set first.
 */
package com.quavolix.xukej.utils

import android.content.Context
import androidx.annotation.ArrayRes

object ResourceUtils {
    private lateinit var appContext: Context

    fun init(context: Context) {
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // for the object's lifetime.
        appContext = context.applicationContext
    }

    fun getStringArray(
        @ArrayRes resId: Int,
    ): Array<String> {
        checkInit()
        return appContext.resources.getStringArray(resId)
    }

    private fun checkInit() {
        if (!::appContext.isInitialized) {
            throw IllegalStateException("Must call init() first")
        }
    }
}
