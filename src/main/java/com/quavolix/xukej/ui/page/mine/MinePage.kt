/*
 * Shows the profile screen: a stretched background image under a scrolling column of header, user
 * info, VIP entry and menu, with two login dialogs layered on top. User fields come from
 * MineViewModel flows collected as Compose state, so each emission recomposes the items that read
 * it. Two local flags choose which dialog is visible, and the first dialog can hand off to the SMS
 * one. Lifecycle observers reload user info on every resume and are removed when the lifecycle
 * owner changes or the page leaves composition.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController

import com.quavolix.xukej.R
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.HandleBackPress
import com.quavolix.xukej.ui.page.login.LoginDialog
import com.quavolix.xukej.ui.page.login.LoginViewModel
import com.quavolix.xukej.ui.page.login.SmsLoginDialog

@Composable
fun MinePage(
    nav: NavHostController,
    model: MineViewModel = viewModel()
) {
    // Plain remember, so both flags reset to false whenever the page leaves and re-enters
    // composition.
    var showLoginDialog by remember { mutableStateOf(false) }
    var showSmsLogin by remember { mutableStateOf(false) }
    val userName by model.userName.collectAsState()
    val isVip by model.isVip.collectAsState()
    val isLogin by model.isLogin.collectAsState()
    val avatar by model.avatar.collectAsState()
    val phone by model.phone.collectAsState()
    val phoneFull by model.phoneFull.collectAsState()
    // Keyed on Unit, this runs once per entry into composition, not on recompositions.
    LaunchedEffect(Unit) { LogPost.eventLog("我的界面") }
    HandleBackPress()

    // Close any open login dialog once a login event arrives
    LaunchedEffect(Unit) {
        EventBus.observeEvents<EventLogin>()
            .collect {
                showLoginDialog = false
                showSmsLogin = false
            }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // An observer added to a lifecycle that is already resumed is brought up to its state at once,
    // so getUserInfo also runs on first display, not only on later resumes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                model.getUserInfo()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Without removal the observer would keep calling getUserInfo after the page is gone.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // The view model hears greenrobot's EventLogin while the page is started
    DisposableEffect(lifecycleOwner) {
        val observer = MineLifecycleObserver(model)
        lifecycleOwner.lifecycle.addObserver(observer)
        // As the lambda's last expression this is the effect's dispose result, invoked when
        // lifecycleOwner changes or the page leaves composition.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painterResource(R.mipmap.icon_mine_bg),
            "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 100.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item{ mineHeader(avatar)}
            item{mineUserInfo(isLogin = isLogin, onLoginClick = { showLoginDialog = true },
                isVip = isVip,
                userName = userName,
                phone = phone,
                phoneFull = phoneFull,
                viewModel = model)}
            item{mineVipEntry(nav,isVip)}
            item{mineMenu(nav,isLogin) { model.logout() }}
        }
    }

    LoginDialog(
        nav,
        show = showLoginDialog,
        onDismiss = { showLoginDialog = false },
        itemTextClick = { index ->
            when (index) {
                // Index 0 swaps to the SMS dialog and index 1 only closes; any other index leaves
                // the dialog open.
                0 -> {
                    showLoginDialog = false
                    showSmsLogin = true
                }

                1 -> {
                    showLoginDialog = false
                }

            }
        },
        model = viewModel<LoginViewModel>()
    )
    // Both viewModel calls use the same owner and no key, so the two dialogs share one
    // LoginViewModel.
    SmsLoginDialog(
        nav,
        showDialog = showSmsLogin,
        onDismiss = { showSmsLogin = false },
        model = viewModel<LoginViewModel>())
}
