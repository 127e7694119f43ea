/*
 * Draws one centered row of the mine page with an optional VIP mark, a bold name or login prompt,
 * and a phone icon when logged in. Reading all five states at the top makes the row recompose when
 * any of them changes. Taps go to two function objects: one built from the login and dialog
 * states, the other from the view model.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavolix.xukej.R

@Composable
fun LazyItemScope.MineLoginRowItem(
    isLogin: State<Boolean>,
    showLoginDialog: MutableState<Boolean>,
    isVip: State<Boolean>,
    userName: State<String>,
    phone: State<String?>,
    phoneFull: State<Boolean>,
    viewModel: MineViewModel
) {
    // Each read subscribes this composable to that state, and the branches below work on these
    // snapshots.
    val isLoginValue = isLogin.value
    val isVipValue = isVip.value
    val userNameValue = userName.value
    val phoneValue = phone.value
    val phoneFullValue = phoneFull.value

    Row(
        modifier = Modifier.padding(top = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The mark and its 4 dp gap appear only for VIP users, which pushes the name right by the
        // icon width plus 4 dp.
        if (isVipValue) {
            Icon(
                painter = painterResource(id = R.mipmap.icon_vip_mark),
                contentDescription = "",
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        // Logged-out users see the fixed prompt. The click handler is remembered against the two
        // State objects, not their values, so value changes reuse the same handler.
        Text(
            text = if (isLoginValue) userNameValue else "点击登录>",
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = remember(isLogin, showLoginDialog) { ShowLoginDialogIfNotLoggedIn(isLogin, showLoginDialog) }
            ),
            color = Color.Black,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // The icon needs both a login and a non-null phone. If either is missing, neither the
        // spacer nor the icon is drawn.
        if (isLoginValue && phoneValue != null) {
            Spacer(modifier = Modifier.width(4.dp))
            // If phoneFull is true, the icon is ic_phone_hide, and if false, it is ic_phone_show.
            // Unlike the text's handler, this click handler is built anew on every recomposition.
            Icon(
                painter = painterResource(id = if (phoneFullValue) R.drawable.ic_phone_hide else R.drawable.ic_phone_show),
                contentDescription = "",
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = SendPhoneFullEvent(viewModel)
                ),
                tint = Color.Unspecified
            )
        }
    }
}
