package com.quavolix.xukej.ui.page.edit

import androidx.navigation.NavHostController

import com.quavolix.xukej.ui.navigation.back

/**
 * 导航返回操作
 *
 * 使用当前 NavHostController 退回到上一级页面。
 *
 * @property nav 导航控制器
 */
internal class NavigateBackAction(private val nav: NavHostController) : () -> Unit {
    /**
     * Being a function type, an instance can be passed directly as a callback.
     */
    override operator fun invoke() {
        nav.back()
    }
}
