/*
 * Routes the user each time the host resumes, using one-shot flags on NavigationManager that are
 * cleared before navigating, so each redirect fires once. The first start goes to /start. Later
 * resumes branch on hasOverlayPermission. With permission, it hides the rationale dialog, starts
 * FloatingWindowService in the foreground and may open /open_buy_vip. Without permission, it picks
 * at most one of /new, /open_buy_vip or the rationale dialog.
 */
package com.quavolix.xukej.ui.page.home

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController

import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.network.net.Logs
import com.quavolix.xukej.ui.navigation.NavigationManager
import com.quavolix.xukej.ui.navigation.navigateSingleTop
import com.quavolix.xukej.ui.service.FloatingWindowService
import com.quavolix.xukej.utils.DataStoreUtil
import com.quavolix.xukej.utils.MMKVUtils

/**
 * 宿主生命周期观察者事件处理
 */
class HomeLifecycleObserver(
    private val nav: NavHostController,
    private val showRationaleDialog: MutableState<Boolean>,
    private val context: Context
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (NavigationManager.isFirstStart) {
            NavigationManager.isFirstStart = false
            nav.navigateSingleTop("/start")
        } else {
            if (hasOverlayPermission(context)) {
                showRationaleDialog.value = false
                context.startForegroundService(Intent(context, FloatingWindowService::class.java))
                Logs.i("HomePage", "有悬浮窗权限" + NavigationManager.isFirstVip)
                if (NavigationManager.isFirstVip) {
                    NavigationManager.isFirstVip = false
                    nav.navigateSingleTop("/open_buy_vip")
                }
            } else {
                Logs.i(
                    "HomePage",
                    "没有悬浮窗权限" + NavigationManager.isFirstVip + "  " + MMKVUtils.bool(
                        "hasOverlay",
                        false
                    ) + "  new" + DataStoreUtil.getBoolean(
                        "isNew", true
                    )
                )
                // Only the first matching branch runs. isNew defaults to true when unset, so a
                // fresh install goes to /new ahead of any VIP offer. The dialog shows only when
                // neither flag applies and hasOverlay is false.
                when {
                    DataStoreUtil.getBoolean("isNew", true) -> {
                        nav.navigateSingleTop("/new")
                    }
                    NavigationManager.isFirstVip -> {
                        // A null vipInfo value counts as not VIP. A VIP user gets no page and no
                        // dialog, and isFirstVip stays true.
                        if (vipInfo.value?.isVip() != true) {
                            if (NavigationManager.isFirstVip) {
                                NavigationManager.isFirstVip = false
                                nav.navigateSingleTop("/open_buy_vip")
                            }
                        }
                    }
                    !MMKVUtils.bool("hasOverlay", false) -> {
                        showRationaleDialog.value = true

                    }
                }
            }
        }
    }


}
