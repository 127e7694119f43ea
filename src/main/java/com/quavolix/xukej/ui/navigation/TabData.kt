package com.quavolix.xukej.ui.navigation

/**
 * 底部导航栏标签数据类
 */
data class TabData(
    val title: String,
    val unselectedIcon: Int,
    val selectedIcon: Int,
    val route: String
)
