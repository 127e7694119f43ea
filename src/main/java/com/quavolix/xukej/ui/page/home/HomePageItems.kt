/*
 * Builds the fixed sections of the home page: a header with the app name and a VIP pill, a
 * keyboard card and a footer grid of links. The keyboard card shows whether this app's input
 * method is enabled and selected, and opens the matching system screen for each step. The caller
 * supplies those two flags and the NavHostController, and the card shows the flags as given
 * without querying the system. Keyboard steps go through HomeKeyboardStep and footer links go
 * through HomeEntry.
 */
package com.quavolix.xukej.ui.page.home

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.ui.navigation.NavigationManager
import com.quavolix.xukej.ui.navigation.navigateSingleTop
import kotlinx.coroutines.CoroutineScope

/**
 * Header: the app's name and the VIP entry.
 */
@Composable
fun HomeHeader(nav: NavHostController) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(start = 25.dp, top = 30.dp, end = 25.dp, bottom = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the name block all the space that is left over, which pushes the VIP
        // pill to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = "暴冲输入法", color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text(text = "常用的话，一点就发", color = colorResource(R.color.grey_99), fontSize = 13.sp)
        }
        // Modifier order matters here. clip comes before background so the red fill is rounded,
        // and clickable comes before padding so the whole padded pill responds to taps. The click
        // handler is an OpenVipAction built from nav.
        Text(
            text = "开通会员",
            color = Color.White,
            fontSize = 13.sp,
            modifier = Modifier
                .clip(RoundedCornerShape(15.dp))
                .background(colorResource(R.color.red))
                .clickable(onClick = OpenVipAction(nav))
                .padding(horizontal = 14.dp, vertical = 6.dp)
        )
    }
}

/**
 * The keyboard card: whether this app's keyboard is enabled and selected, each step a tap away,
 * then the title of the tag rows below it.
 */
@Composable
fun HomeKeyboardCard(
    context: Context,
    nav: NavHostController,
    coroutineScope: CoroutineScope,
    isKeyboardEnabled: Boolean,
    isKeyboardSelected: Boolean
) {
    // The horizontal padding is applied before clip and background, so it acts as a margin outside
    // the white card. The final padding(16.dp) is the inset inside the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 25.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
            .padding(16.dp)
    ) {
        Text(text = "键盘状态", color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        HomeKeyboardStep("第一步 启用暴冲输入法", if (isKeyboardEnabled) "已启用" else "去启用") {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, so this call works whatever context the caller passes.
            context.startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        // Selection cannot be done from here: showInputMethodPicker opens the system picker. The
        // label only changes when the caller passes a new isKeyboardSelected.
        HomeKeyboardStep("第二步 切换到暴冲输入法", if (isKeyboardSelected) "已切换" else "去切换") {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
        }
        HomeKeyboardStep("输入法使用教程", "查看") {
            nav.navigateSingleTop(NavigationManager.INPUT_METHOD_TUTORIAL)
        }
    }
    // This title is emitted after the card's Column, not inside it, so it sits outside the white
    // card in whatever layout calls this composable.
    Text(
        text = "我的分类",
        color = Color.Black,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 25.dp, top = 24.dp, bottom = 12.dp)
    )
}

@Composable
private fun HomeKeyboardStep(title: String, action: String, onClick: () -> Unit) {
    // clickable comes before the top padding, so the 14dp gap above each step is also part of its
    // tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(top = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, color = Color.Black, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(text = action, color = colorResource(R.color.blue_1d), fontSize = 14.sp)
    }
}

/**
 * Footer: the other pages of the app that start from here.
 */
@Composable
fun HomeFooter(nav: NavHostController) {
    Column(modifier = Modifier.padding(start = 25.dp, top = 24.dp, end = 25.dp)) {
        // Both entries carry weight(1f), so they split the row's width equally, with 10dp between
        // them.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // This route is a literal path ending in two false segments, while the other entries
            // use NavigationManager constants.
            HomeEntry("我的替换", Modifier.weight(1f)) { nav.navigateSingleTop("/my_replacement/false/false") }
            HomeEntry("热门替换", Modifier.weight(1f)) { nav.navigateSingleTop(NavigationManager.MOST_REPLACEMENT) }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            HomeEntry("自动回复教程", Modifier.weight(1f)) { nav.navigateSingleTop(NavigationManager.AUTO_REPLY_TUTORIAL) }
            HomeEntry("常见问题", Modifier.weight(1f)) { nav.navigateSingleTop(NavigationManager.INPUT_METHOD_PROBLEM) }
        }
    }
}

@Composable
private fun HomeEntry(title: String, modifier: Modifier, onClick: () -> Unit) {
    // The caller's modifier, which carries the weight, is applied first. Then come clip,
    // background and clickable, and last the padding that becomes the inner spacing.
    Text(
        text = title,
        color = Color.Black,
        fontSize = 14.sp,
        modifier = modifier
            .clip(RoundedCornerShape(7.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp, horizontal = 12.dp)
    )
}
