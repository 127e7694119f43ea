/*
 * Reads the app's own package details once through the PackageManager and caches them as an
 * AppVersionInfo. init stores the application context and loads the snapshot, and every getter
 * afterwards reads that cached copy; calling a getter before init throws IllegalStateException.
 * Any failure while loading yields the default snapshot rather than an exception. The two SDK
 * lookups each fall back to zero on their own, so one failing lookup does not discard the rest.
 */
package com.quavolix.xukej.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import java.util.Date

/**
 * 应用版本信息工具类
 * 需要在 Application 的 onCreate 中调用 init(this) 初始化
 */
object AppVersionUtils {
    /**
     * Null until init runs; getAppVersionInfo treats null as not initialized.
     */
    private var versionInfo: AppVersionInfo? = null
    private lateinit var appContext: Context

    /**
     * 在 Application 的 onCreate 中调用初始化
     */
    fun init(context: Context) {
        // Assigned before loading because loadVersionInfo and its helpers read appContext; taking
        // the application context means an Activity passed in is not kept.
        appContext = context.applicationContext
        versionInfo = loadVersionInfo()
    }

    /**
     * 获取版本信息（确保已初始化）
     */
    fun getAppVersionInfo(): AppVersionInfo {
        return versionInfo ?: throw IllegalStateException(
            "AppVersionUtils must be initialized in Application"
        )
    }

    // region 对外暴露的快捷方法
    fun getVersionName(): String = getAppVersionInfo().versionName
    fun getVersionCode(): String = getAppVersionInfo().versionCode
    fun getPackageName(): String = getAppVersionInfo().packageName
    // endregion

    private fun loadVersionInfo(): AppVersionInfo {
        return try {
            val packageInfo = getPackageInfo()

            // A null versionName becomes an empty string, unlike the placeholder text in the
            // default snapshot.
            AppVersionInfo(
                packageName = packageInfo.packageName,
                versionName = packageInfo.versionName ?: "",
                versionCode = getVersionCode(packageInfo),
                firstInstallTime = Date(packageInfo.firstInstallTime),
                lastUpdateTime = Date(packageInfo.lastUpdateTime),
                minSdkVersion = getMinSdkVersion(),
                targetSdkVersion = getTargetSdkVersion()
            )
        } catch (e: Exception) {
            // 返回安全的默认值
            AppVersionInfo.getDefault()
        }
    }

    private fun getPackageInfo(): PackageInfo {
        // The PackageInfoFlags overload exists from TIRAMISU on; older levels use the int overload
        // with no extra flags.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.packageManager.getPackageInfo(
                appContext.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            @Suppress("DEPRECATION")
            appContext.packageManager.getPackageInfo(
                appContext.packageName,
                0
            )
        }
    }

    private fun getVersionCode(packageInfo: PackageInfo): String {
        // longVersionCode packs versionCodeMajor into the high 32 bits, so with major 0 and
        // versionCode 42 the result is "42".
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode.toString()
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toString()
        }
    }

    private fun getMinSdkVersion(): Int {
        // Any exception here yields 0 while the rest of the snapshot is kept.
        return try {
            val appInfo = appContext.packageManager.getApplicationInfo(
                appContext.packageName,
                PackageManager.GET_META_DATA
            )
            appInfo.minSdkVersion
        } catch (e: Exception) {
            0 // 安全默认值
        }
    }

    private fun getTargetSdkVersion(): Int {
        return try {
            val appInfo = appContext.packageManager.getApplicationInfo(
                appContext.packageName,
                PackageManager.GET_META_DATA
            )
            appInfo.targetSdkVersion
        } catch (e: Exception) {
            0
        }
    }
}
