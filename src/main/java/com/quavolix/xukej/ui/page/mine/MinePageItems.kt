/*
 * Wraps the Mine page's plain values in Compose State objects for the row composables and builds
 * the menu card. rememberUpdatedState hands each row one State object that is kept current on each
 * recomposition, rather than a new object each time. LoginRequest turns the page's login callback
 * into a MutableState<Boolean>, so a row that writes true to its dialog flag runs the callback
 * instead. The menu list is rebuilt on every composition, and two entries are added when logged
 * in.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R

/**
 * 头像: the page's avatar string as the item's state.
 */
@Composable
fun LazyItemScope.mineHeader(avatar: String) {
    MineAvatarItem(rememberUpdatedState(avatar))
}

/**
 * 用户信息行: the row asks for the login dialog through [onLoginClick], and only while logged out.
 */
@Composable
fun LazyItemScope.mineUserInfo(
    isLogin: Boolean,
    onLoginClick: () -> Unit,
    isVip: Boolean,
    userName: String,
    phone: String?,
    phoneFull: Boolean,
    viewModel: MineViewModel
) {
    // The callback is wrapped in updated state because the LoginRequest below is remembered with
    // no keys. It is built once, yet it still calls the newest lambda the page passes.
    val onLogin = rememberUpdatedState(onLoginClick)
    MineLoginRowItem(
        isLogin = rememberUpdatedState(isLogin),
        showLoginDialog = remember { LoginRequest(onLogin) },
        isVip = rememberUpdatedState(isVip),
        userName = rememberUpdatedState(userName),
        phone = rememberUpdatedState(phone),
        phoneFull = rememberUpdatedState(phoneFull),
        viewModel = viewModel
    )
}

/**
 * Setting it to true asks the page to show its login dialog; it reads false, as the page owns the dialog.
 */
private class LoginRequest(private val onLoginClick: State<() -> Unit>) : MutableState<Boolean> {
    /**
     * Writing false does nothing, and reads always return false, so the row never sees a dialog as
     * open.
     */
    override var value: Boolean
        get() = false
        set(show) {
            if (show) onLoginClick.value()
        }

    /**
     * Destructuring as val (show, setShow) gives false plus a setter that goes through the same
     * value setter. For example, setShow(true) runs the page's callback.
     */
    override fun component1() = value

    override fun component2(): (Boolean) -> Unit = { value = it }
}

/**
 * 开通会员入口
 */
@Composable
fun LazyItemScope.mineVipEntry(nav: NavHostController, isVip: Boolean) {
    VipBanner(nav, rememberUpdatedState(isVip))
}

/**
 * 菜单: each page's entry; logout and log-off only while logged in.
 */
@Composable
fun LazyItemScope.mineMenu(nav: NavHostController, isLogin: Boolean, onLogout: () -> Unit) {
    // Entries are drawn in list order. Six fixed entries come first.
    val entries = mutableListOf<Pair<String, () -> Unit>>(
        "帮你怼排序" to NavigateToResentmentSort(nav),
        "弹幕设置" to NavigateToBulletChat(nav),
        "意见反馈" to NavigateToFeedBack(nav),
        "投诉举报" to NavigateToReportTitle(nav),
        "隐私中心" to NavigateToPrivacyCenter(nav),
        "关于我们" to NavigateToAboutUs(nav)
    )
    // Logged in, the list grows from six to eight entries, with logout and log-off last.
    if (isLogin) {
        entries += "退出登录" to onLogout
        // The view model for log-off is fetched here through viewModel() instead of being passed
        // in like onLogout.
        entries += "注销账号" to HandleLogOff(viewModel<MineViewModel>())
    }
    // Padding comes before background, so the white rounded card sits 13 dp in from each side and
    // 15 dp below the previous item.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 13.dp, end = 13.dp, top = 15.dp)
            .background(Color.White, RoundedCornerShape(10.dp))
    ) {
        // Clickable comes before padding, so the whole row, including its 16 dp and 15 dp padding,
        // responds to taps.
        entries.forEach { (label, onClick) ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
                    .padding(horizontal = 16.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f lets the label take the free width, which pushes the arrow to the end
                // edge.
                Text(text = label, modifier = Modifier.weight(1f), color = Color.Black, fontSize = 16.sp)
                // An Unspecified tint keeps the image's own colours.
                Icon(
                    painter = painterResource(id = R.mipmap.icon_arrow_right_grey),
                    contentDescription = "",
                    tint = Color.Unspecified
                )
            }
        }
    }
}
