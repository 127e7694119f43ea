/*
 * Wraps android.util.Log so that messages and stack traces print only while debug is true. The
 * overloads taking Any use the simple class name of that object as the tag.
 */
package com.quavolix.xukej.network.net

import android.util.Log
import com.blankj.utilcode.util.AppUtils

object Logs {

    /**
     * Starts as whether the app is a debuggable build and can be reassigned at runtime to turn
     * output on or off.
     */
    var debug: Boolean = AppUtils.isAppDebug()

    fun printStackTrace(t: Throwable) {
        if (debug) {
            t.printStackTrace()
        }
    }

    fun i(tag: String, text: String) {
        if (debug) {
            Log.i(tag, text)
        }
    }

    fun i(tag: Any, text: String) {
        i(tag.javaClass.simpleName, text)
    }

    fun d(tag: Any, text: String) {
        if (debug) {
            Log.d(tag.javaClass.simpleName, text)
        }
    }

    fun d(tag: String, text: String) {
        if (debug) {
            Log.d(tag, text)
        }
    }

    fun w(tag: String, text: String) {
        if (debug) {
            Log.w(tag, text)
        }
    }

    fun w(tag: Any, text: String) {
        w(tag.javaClass.simpleName, text)
    }


    fun e(tag: String, text: String) {
        if (debug) {
            Log.e(tag, text)
        }
    }

    fun e(tag: Any, text: String) {
        Log.e(tag.javaClass.simpleName, text)
    }
}
