/*
 * A no-argument callback that navigates to the /open_vip route through navigateSingleTop.
 */
package com.quavolix.xukej.ui.page.home

import androidx.navigation.NavHostController

import com.quavolix.xukej.ui.navigation.navigateSingleTop

/**
 * 打开会员页面事件处理器
 */
class OpenVipAction(
    private val nav: NavHostController
) : () -> Unit {
    override fun invoke() {
        nav.navigateSingleTop("/open_vip")
    }
}
