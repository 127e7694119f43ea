package com.quavolix.xukej.ui.page.home

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Lifecycle

import com.quavolix.xukej.ui.service.FloatingWindowService
import com.quavolix.xukej.utils.MMKVUtils

import kotlinx.coroutines.flow.FlowCollector

/**
 * 悬浮窗权限检查收集器
 * 检查悬浮窗权限并启动服务
 */
class OverlayPermissionCollector(
    private val context: Context
) : FlowCollector<Lifecycle.State> {
    override suspend fun emit(state: Lifecycle.State) {
        // The flag is set only once permission is there and the service starts, so a resume after
        // permission is granted later still starts it.
        if (!MMKVUtils.bool("hasOverlay", false)) {
            if (hasOverlayPermission(context)) {
                MMKVUtils.put("hasOverlay", true)
                context.startForegroundService(Intent(context, FloatingWindowService::class.java))
            }
        }
    }
}
