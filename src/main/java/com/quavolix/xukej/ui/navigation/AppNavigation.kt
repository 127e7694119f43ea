/*
 * Builds the app's root screen: a Scaffold whose bottom tab bar appears only on three top-level
 * routes, a navigation host under it, and two login dialogs drawn on top. Remembered flags decide
 * which dialog is visible, and both dialogs also stay hidden once the login state reads as logged
 * in. On first composition it consumes a pending target stored under the "start" key. It then
 * starts two event-bus collectors: one turns ShowPage events into navigation or the login dialog,
 * and the other closes the dialogs and refreshes the login state on EventLogin.
 */
package com.quavolix.xukej.ui.navigation

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.StringUtils
import com.quavolix.xukej.R
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ShowPage
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.ui.page.login.LoginDialog
import com.quavolix.xukej.ui.page.login.LoginViewModel
import com.quavolix.xukej.ui.page.login.SmsLoginDialog
import com.quavolix.xukej.utils.KeyboardUtils
import com.quavolix.xukej.utils.MMKVUtils
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

// 主导航组件
@Composable
fun AppNavigation(navController: NavHostController = rememberNavController()) {
    val context = LocalContext.current
    // Reading the back stack as state makes this composable recompose on every navigation, so
    // currentRoute, the bottom-bar check and the effect keyed on the route stay current.
    val navBackStackEntry = navController.currentBackStackEntryAsState().value
    val currentRoute = navBackStackEntry?.destination?.route

    val showLoginDialog = remember {
        mutableStateOf(false)
    }

    val showSmsLoginDialog = remember {
        mutableStateOf(false)
    }

    // Read once at first composition, and the EventLogin collector is the only place that
    // refreshes it. A login that emits no EventLogin leaves the dialogs gated on the old value.
    val isLogin = remember {
        mutableStateOf(Config.isLogin())
    }


    // The order matters because selectedTab is an index into this list and onTabSelected navigates
    // to tabs[index].route.
    val tabs = listOf(
        TabData("首页", R.mipmap.icon_tab_home_narmol, R.mipmap.icon_tab_home_selected, "/home"),
        TabData(
            "毒舌私教", R.mipmap.icon_tab_personal_trainer_normal,
            R.mipmap.icon_tab_personal_trainer_selected, "/trainers"
        ),
        TabData("我的", R.mipmap.icon_tab_mine_normal, R.mipmap.icon_tab_mine_selected, "/mine")
    )

    // This is the initial index at first composition. A null route, as before the graph has a
    // destination, or any other route maps to 0.
    val selectedTab = remember {
        mutableIntStateOf(
            when (currentRoute) {
                "/home" -> 0
                "/trainers" -> 1
                "/mine" -> 2
                else -> 0
            }
        )
    }

    // 确定显示底部导航栏的路由
    val showBottomNavRoutes = listOf("/home", "/trainers", "/mine")

    // 当导航路由变化时更新选中状态
    LaunchedEffect(currentRoute) {
        // Routes outside the three tabs keep the previous index. For example, opening a detail
        // page from "/trainers" leaves index 1 selected when the user returns.
        selectedTab.intValue = when (currentRoute) {
            "/home" -> 0
            "/trainers" -> 1
            "/mine" -> 2
            else -> selectedTab.intValue
        }
    }

    // Keyed on Unit, so this runs once per entry into composition. The collectors launched inside
    // are cancelled when this composable leaves.
    LaunchedEffect(Unit) {

        //只会响应一次，进入到应用时
        val start = MMKVUtils.string("start")
        // blankj's StringUtils.isEmpty treats null as empty, so start is non-null inside this
        // branch.
        if(!StringUtils.isEmpty(start)){
            // If navigation throws here, for example on a route missing from the graph, the
            // exception is discarded. The key is still cleared below, so the value is not
            // replayed.
            try {
                when (start) {
                    "/edit_or_delete" -> navigateSingleTop(navController, "/edit_or_delete/false/2?content=null&tagId=0&sentenceId=0") // 使用直接导航方法
                    "login" -> showLoginDialog.value = !Config.isLogin()
                    "/my_replacement" -> navigateSingleTop(navController, "/my_replacement/true/true")
                    else -> navigateSingleTop(navController, start!!)
                }
            } catch(e: Exception) {
            }
            // Cleared after handling whether navigation succeeded or threw, so a later launch does
            // not repeat it.
            MMKVUtils.put("start", "")
            MMKVUtils.remove("start")
        }

        // Each collector runs in its own coroutine: collect on the bus never returns.
        launch { EventBus.events
            .filterIsInstance<ShowPage>() // 只处理ShowPage事件
            .onEach { event -> // 使用onEach获取事件内容
                println("EventBus: 接收事件 ${event::class.simpleName}")
            }
            .collect { event ->
                try {
                    // This uses the same mapping as the stored start value. "/edit_or_delete" and
                    // "/my_replacement" expand to fixed routes with arguments, and "login" opens
                    // the dialog only when logged out. Any other string is navigated to as-is.
                    when (event.route) {
                        "/edit_or_delete" -> navigateSingleTop(
                            navController,
                            "/edit_or_delete/false/2?content=null&tagId=0&sentenceId=0"
                        ) // 使用直接导航方法
                        "login" -> showLoginDialog.value = !Config.isLogin()
                        "/my_replacement" -> navigateSingleTop(
                            navController,
                            "/my_replacement/true/true"
                        )
                        else -> navigateSingleTop(navController, event.route)
                    }
                } catch (e: Exception) {
                    // A failed navigation is only printed, and the collector keeps running for
                    // later events.
                    e.printStackTrace()
                }
                // Clears any stored start value after each ShowPage event, so a target that was
                // both stored and sent is not handled again on the next launch.
                MMKVUtils.put("start", "")
                MMKVUtils.remove("start")
            } }

        // Updating isLogin hides both dialogs through their show conditions, even if another path
        // sets a flag back to true.
        launch { EventBus.events.filterIsInstance<EventLogin>()// 只处理EventLogin事件
            .onEach { event -> // 使用onEach获取事件内容
                println("EventBus: 接收事件 ${event::class.simpleName}")
            }.collect {
                // 登录成功
                showLoginDialog.value = false
                showSmsLoginDialog.value = false
                isLogin.value = Config.isLogin()
            } }


    }

    Scaffold(
        bottomBar = {
            if (currentRoute in showBottomNavRoutes) {
                // Tab clicks pop back to the graph's start destination, saving that state, and
                // restore the target tab's saved state. Each tab therefore keeps its own stack,
                // and launchSingleTop stops repeat taps from stacking copies.
                BottomNavigationBar(
                    tabs = tabs,
                    selectedIndex = selectedTab.intValue,
                    onTabSelected = { index ->
                        navController.navigate(tabs[index].route) {
                            // 避免在返回栈中创建重复的目的地
                            launchSingleTop = true
                            // 在切换标签时保存并恢复状态
                            restoreState = true
                            // 弹出直到起始目的地
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                        }
                        // 切换到私教页且未选中自定义键盘时，弹出输入法选择框
                        if (index == 1) {
                            // This check runs on every tap of tab 1. When this app's keyboard is
                            // not the selected input method, the system picker opens so the user
                            // can switch to it.
                            val isCustomKeyboardSelected =
                                KeyboardUtils.isCustomKeyboardSelected(context, context.packageName)
                            if (!isCustomKeyboardSelected) {
                                val imm =
                                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.showInputMethodPicker()
                            }
                        }
                    }
                )
            }
        }
    ) { innerPadding ->
        AppNavHost(
            navController = navController,
            modifier = Modifier.padding(
                PaddingValues(
                    start = innerPadding.calculateStartPadding(LocalLayoutDirection.current),
                    top = 0.dp,
                    end = innerPadding.calculateEndPadding(LocalLayoutDirection.current),
                    bottom = 0.dp
                )
            )
        )
    }

    // The dialog is visible only while its flag is set and the user is logged out. Dismissing it
    // clears only its own flag.
    LoginDialog(
        navController,
        show = showLoginDialog.value && !isLogin.value,
        onDismiss = remember(showLoginDialog) { { showLoginDialog.value = false } },
        itemTextClick = remember(showLoginDialog, showSmsLoginDialog) {
            { index ->
                when (index) {
                    // Item 0 swaps the password dialog for the SMS dialog. Other indexes do
                    // nothing here.
                    0 -> {
                        showLoginDialog.value = false
                        showSmsLoginDialog.value = true
                    }
                }
            }
        },
        model = viewModel<LoginViewModel>().apply {
            // This runs on every recomposition, but remember keeps the callback as the same
            // instance until the state holders change.
            setOnLoginSuccess(
                remember(showSmsLoginDialog, showLoginDialog) {
                    {
                        showSmsLoginDialog.value = false
                        showLoginDialog.value = false

                    }
                }
            )
        }
    )

    // Both dialogs call viewModel<LoginViewModel>() in the same owner, so they share one instance.
    // Both register a callback that clears the same two flags.
    SmsLoginDialog(
        navController,
        showDialog = showSmsLoginDialog.value && !isLogin.value,
        onDismiss = remember(showSmsLoginDialog) { { showSmsLoginDialog.value = false } },
        model = viewModel<LoginViewModel>().apply {
            // Clearing both flags here also closes the password dialog, in case it was reopened
            // while the SMS dialog was showing.
            setOnLoginSuccess(
                remember(showSmsLoginDialog, showLoginDialog) {
                    {
                        showSmsLoginDialog.value = false
                        showLoginDialog.value = false

                    }
                }
            )
        }
    )
}
