/*
 * A function object that can serve directly as an onClick; each call passes the /open_vip route to
 * navigateSingleTop.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.navigation.NavHostController
import com.quavolix.xukej.ui.navigation.navigateSingleTop

// 点击开通VIP按钮跳转至开通界面
class NavigateToOpenVip(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigateSingleTop("/open_vip")
    }
}
