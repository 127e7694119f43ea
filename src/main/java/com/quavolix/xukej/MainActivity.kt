/*
 * Hosts the whole Compose UI: a splash page shows first, then its callback swaps in the main
 * navigation graph. Deep links arrive by two paths, the launch intent in onCreate and later
 * intents in onNewIntent. Both paths store the intent in currentIntent, which re-keys a
 * LaunchedEffect that routes it through handleDeepLink. The network monitor is built in onCreate
 * and is started and stopped in step with onResume and onPause. The window draws edge to edge, so
 * the root view is padded by hand for the bottom system bar.
 */
package com.quavolix.xukej

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.StringUtils
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.network.NetworkStatusMonitor
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.AppNavigation
import com.quavolix.xukej.ui.navigation.NavigationManager
import com.quavolix.xukej.ui.navigation.navigateSingleTop
import com.quavolix.xukej.ui.page.splash.SplashPage
import com.quavolix.xukej.ui.theme.XukejTheme
import com.quavolix.xukej.utils.ToastUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : ComponentActivity() {
    // Held as state, so a link that arrives while the app runs (onNewIntent) is handled too.
    private var currentIntent by mutableStateOf<Intent?>(null)
    /**
     * Assigned in onCreate, which always runs before onResume and onPause. Both of those therefore
     * find it set, and the same instance is handed to SplashPage.
     */
    private lateinit var networkStatusMonitor: NetworkStatusMonitor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content now draws behind the system bars. The transparent bar colours below and the
        // bottom padding from applyNavigationBarInsets depend on this.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        currentIntent = intent
        networkStatusMonitor = NetworkStatusMonitor(applicationContext)
        setContent {
            val navController = rememberNavController()
            XukejTheme {
                ToastUtils.Install()
                val systemUiController = rememberSystemUiController()
                val useDarkIcons = !isSystemInDarkTheme()
                SideEffect {
                    systemUiController.setSystemBarsColor(
                        color = Color.Transparent,
                        darkIcons = useDarkIcons,
                        isNavigationBarContrastEnforced = false
                    )
                }
                // Plain remember, not rememberSaveable, so an activity recreation shows the splash
                // again.
                var isSplash by remember { mutableStateOf(true) }
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    if (isSplash) {
                        SplashPage(networkStatusMonitor) { isSplash = false }
                    } else {
                        LoginUtils.getUserInfo {
                            // Null or empty membershipLevel counts as a first-time VIP; an offer
                            // already shown stays shown (this runs again on recompositions).
                            NavigationManager.isFirstVip = NavigationManager.isFirstVip && StringUtils.isEmpty(it.membershipLevel)
                        }
                        // Once when the app opens, not on each recomposition (a deep link recomposes).
                        LaunchedEffect(Unit) {
                            LogPost.postDevice()
                            LogPost.eventLog("打开主页")
                        }
                        AppNavigation(navController)
                    }
                }
                // This effect sits outside the splash branch, so it can fire while the splash is
                // still showing and no NavHost exists yet. handleDeepLink copes with that by
                // retrying.
                LaunchedEffect(currentIntent) {
                    currentIntent?.let { handleDeepLink(it, navController) }
                }
            }
        }
        // Called after setContent, so the content view it looks up already exists.
        applyNavigationBarInsets(findViewById(android.R.id.content))
    }

    fun applyNavigationBarInsets(view: View) {
        // Captured once, outside the listener, so repeated inset dispatches do not stack. For
        // example, an original padding of 0 with a 48 px bar gives 48 on every pass, never 96.
        val originalPaddingBottom = view.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val navBarHeight = systemBars.bottom

            // 应用导航条高度到底部padding并保留原始padding
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                originalPaddingBottom + navBarHeight
            )
            // Returned unconsumed, so child views still receive the insets.
            insets
        }
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        currentIntent = intent
        // Keeps getIntent() in step with the intent being handled.
        setIntent(intent)
    }

    private fun handleDeepLink(intent: Intent, navController: NavHostController) {
        val data = intent.data ?: run {
            println("Deep link intent has no data")
            return
        }
        println("Received deep link: $data")

        if (data.scheme != "myapp" || data.host != "page") {
            println("Invalid scheme or host: ${data.scheme}://${data.host}")
            return
        }

        try {
            // 确保 NavController 已初始化
            if (navController.currentBackStackEntry == null) {
                println("NavController not initialized yet")
                // 延迟重新处理
                lifecycleScope.launch {
                    delay(500)
                    handleDeepLink(intent,navController)
                }
                return
            }

            // For example, /replacement?edit=true pops back to /home and opens
            // /my_replacement/true/true. Any other path, including a null one, goes to /home.
            when (data.path) {
                "/replacement" -> {
                    // toBoolean() is true only for "true", ignoring case. Any other value, or a
                    // missing parameter, gives false.
                    val edit = data.getQueryParameter("edit")?.toBoolean() ?: false
                    // The false flag keeps /home itself and removes only the screens above it. If
                    // /home is not on the stack, nothing is popped.
                    navController.popBackStack("/home", false)
                    navigateSingleTop(navController,"/my_replacement/${edit}/true")
                }
                "/editbulletchat" -> {
                    val isDelete = data.getQueryParameter("is_delete")?.toBoolean() ?: false
                    // The fallbacks are Ints while values that are present are Strings; both are
                    // only interpolated into the route. With no parameters at all, the route
                    // becomes /edit_or_delete/false/2?content=null&tagId=0&sentenceId=0.
                    val type = data.getQueryParameter("type") ?: 2
                    // A missing content is written into the route as the text "null", which navigation reads as null.
                    val content = data.getQueryParameter("content")
                    val tagId = data.getQueryParameter("tagId") ?: 0
                    val sentenceId = data.getQueryParameter("sentenceId") ?: 0
                    navController.popBackStack("/home", false)
                    navigateSingleTop(navController,"/edit_or_delete/${isDelete}/${type}?content=${content}&tagId=${tagId}&sentenceId=${sentenceId}")
                }
                else -> {
                    navigateSingleTop(navController,"/home")
                }
            }
        } catch (e: Exception) {
            // Any navigation failure, such as a route the graph does not know, is printed and
            // swallowed.
            println("Navigation error: ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Monitoring runs only between resume and pause. A failure to start is printed rather
            // than thrown.
            networkStatusMonitor.startMonitoring()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onPause() {
        super.onPause()
        try {
            networkStatusMonitor.stopMonitoring()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
