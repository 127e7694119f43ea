package com.quavolix.xukej.ui.navigation

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController

/**
 * 更优雅的后退实现
 */
fun NavHostController.back() {
    navigateUp()
}

/**
 * 避免重复导航到同一页面的扩展函数
 * @param route 目标路由
 */
fun NavHostController.navigateSingleTop(route: String) {
    // Skips navigate entirely when already on this route; launchSingleTop also reuses a matching
    // top entry instead of stacking a duplicate.
    if (currentBackStackEntry?.destination?.route != route) {
        navigate(route){
            launchSingleTop = true
        }
    }
}
/**
 * 处理返回按钮点击
 */
@Composable
fun HandleBackPress() {
    val context = LocalContext.current
    // rememberSaveable keeps the timestamp across configuration changes; starting at 0 means the
    // first press always shows the hint.
    var lastBackPressTime by rememberSaveable { mutableLongStateOf(0L) }

    // 注册返回事件监听
    BackHandler(enabled = false) {
        // E.g. hint shown at 10000 ms, press at 12500 exits, press at 13000 shows the hint again;
        // finish only runs when context is a ComponentActivity.
        val currentTime = System.currentTimeMillis()
        // 如果距离上次点击超过3秒，重置计时
        if (currentTime - lastBackPressTime >= 3000) {
            // 显示提示并更新时间戳
            Toast.makeText(context, "再按一次退出应用", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            // 3秒内再次点击，退出应用
            (context as? ComponentActivity)?.finish()
        }
    }
}
