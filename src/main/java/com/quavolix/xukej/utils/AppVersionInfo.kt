/*
 * Holds one snapshot of the app's package and version details, with versionCode kept as text;
 * getDefault supplies placeholder values (epoch dates, zero SDK levels) used when reading the
 * package fails.
 */
package com.quavolix.xukej.utils

import java.util.Date

data class AppVersionInfo(
    val packageName: String,
    val versionName: String,
    val versionCode: String,
    val firstInstallTime: Date,
    val lastUpdateTime: Date,
    val minSdkVersion: Int,
    val targetSdkVersion: Int
) {
    companion object {
        // 创建安全的默认值
        fun getDefault() = AppVersionInfo(
            packageName = "Unknown",
            versionName = "Unknown",
            versionCode = "Unknown",
            firstInstallTime = Date(0),
            lastUpdateTime = Date(0),
            minSdkVersion = 0,
            targetSdkVersion = 0
        )
    }
}
