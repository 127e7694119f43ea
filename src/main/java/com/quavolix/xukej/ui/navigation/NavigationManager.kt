/*
 * Holds the route strings for the app's navigation graph, a few launch-time flags,
 * NavHostController helpers and a press-twice-to-exit back handler. isFirstLaunch is loaded from
 * DataStore when the object is first used and saved again on every assignment. isQx, isFirstVip
 * and isFirstStart are computed once, at object initialization.
 */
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
import com.quavolix.xukej.data.userData
import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.utils.DataStoreUtil
import com.quavolix.xukej.utils.KeyboardUtils

object NavigationManager {
    const val START = "/start"
    const val GUIDE_ONE = "/guide_one"
    const val GUIDE_TWO = "/guide_two"
    const val GUIDE_THREE = "/guide_three"
    const val GUIDE_FOUR = "/guide_four"
    const val HOME = "/home"
    const val MOST_REPLACEMENT = "/most_replacement"
    const val NEW = "/new"
    const val TRAINERS = "/trainers"
    const val RESENTMENT_SORT = "/resentment_sort"
    const val MINE = "/mine"
    const val REPLACEMENT_CATEGORY = "/replacement_category"
    const val BULLET_CHAT = "/bullet_chat"
    const val MY_REPLACEMENT = "/my_replacement"
    const val EDIT_OR_DELETE = "/edit_or_delete"
    const val FEED_BACK = "/feed_back"
    const val ABOUT_US = "/about_us"
    const val PRIVACY_DETAILS = "/privacy_details"
    const val PRIVACY_CENTER = "/privacy_center"
    const val PRIVACY_TYPE = "/privacy_type"
    const val OPEN_VIP = "/open_vip"
    const val WEB_VIEW = "/web_view"
    const val OPEN_BUY_VIP = "/open_buy_vip"
    const val REPORT_TITLE = "/report_title"
    const val INPUT_METHOD_TUTORIAL = "/input_method_tutorial"
    const val INPUT_METHOD_PROBLEM = "/input_method_problem"
    const val INPUT_METHOD_SET = "/input_method_set"
    const val REPORT = "/report"
    const val AUTO_REPLY_TUTORIAL = "/auto_reply_tutorial"

    var isFirstLaunch = DataStoreUtil.getBoolean("IS_FIRST_LAUNCH", true)
        set(value) {
            // Kept in DataStore too, so the next launch starts where this one left off.
            field = value
            DataStoreUtil.saveBoolean("IS_FIRST_LAUNCH", value)
        }

    /**
     * Read on every access, so a fresh install starts at GUIDE_ONE, and once isFirstLaunch is set
     * to false later reads give HOME.
     */
    val startDestination
        get() = if (isFirstLaunch) GUIDE_ONE
        else HOME

    /**
     * True unless the custom keyboard is both enabled and selected; for example, enabled but not
     * selected still gives true.
     */
    var isQx = !(KeyboardUtils.isCustomKeyboardEnabled() && KeyboardUtils.isCustomKeyboardSelected())
    /**
     * Also true while vipInfo holds null. Read after userData, which restores vipInfo from the cached user info.
     */
    var isFirstVip = userData.run { vipInfo.value?.isVip() != true }
    /**
     * Initialized after isQx in declaration order, so it copies isQx's starting value and does not
     * follow later changes to isQx.
     */
    var isFirstStart = isQx
}

/**
 * 更优雅的后退实现
 */
fun NavHostController.back() {
    // The Boolean from navigateUp is dropped, so callers cannot tell whether anything was popped.
    navigateUp()
}

/**
 * 避免重复导航到同一页面的扩展函数
 * @param route 目标路由
 */
fun NavHostController.navigateSingleTop(route: String) {
    // Skips navigation only when the top entry's route string equals route; with no current entry
    // the comparison is null against route, so it navigates.
    if (currentBackStackEntry?.destination?.route != route) {
        navigate(route){
            // Also keeps a second copy of the destination off the top of the back stack.
            launchSingleTop = true
        }
    }
}

/**
 * The same as nav.navigateSingleTop(route), for callers that pass the controller.
 */
@JvmName("navigateSingleTopOf")
fun navigateSingleTop(nav: NavHostController, route: String) = nav.navigateSingleTop(route)

/**
 * The same as nav.back().
 */
@JvmName("backOf")
fun back(nav: NavHostController) = nav.back()
/**
 * 处理返回按钮点击
 */
@Composable
fun HandleBackPress() {
    val context = LocalContext.current
    // Saved across configuration changes; the starting 0 makes the first press always show the
    // toast.
    var lastBackPressTime by rememberSaveable { mutableLongStateOf(0L) }

    // 注册返回事件监听
    BackHandler(enabled = true) {
        // Example: a press at time t shows the toast and stores t. A press at t+2500 finishes the
        // activity, while one at t+3000 or later shows the toast again and stores the new time.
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
