package com.quavolix.xukej.ui.page.keyboard

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context

/**
 * True when this app's process is in the foreground, i.e. one of its activities is in front.
 */
fun Context.isMyAppInForeground(): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return activityManager.runningAppProcesses?.any {
        it.processName == packageName && it.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    } == true
}
