/*
 * Shows the login sheet at the bottom of a full-screen dialog, holding a close icon, the app icon,
 * up to three ways to log in and the agreement row. Which ways show comes from a local Triple,
 * filled by LoginUtils.loginType when the dialog is composed. The agreement tick is read from the
 * view model's isAgreementSelected flow and changed only through LoginEvent.AgreementSelected. The
 * two login buttons pass that tick to blockLoginAgreement, together with a login action wrapped in
 * agreeAndLogin.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.LoginEvent
import com.quavolix.xukej.data.blockLoginAgreement
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.ui.widget.CustomIconCheckbox

/**
 * The login chooser: one-click (carrier) and WeChat login run here, after the agreement is
 * accepted; "手机号登录" reports item 0, so the caller can swap in SmsLoginDialog. The server's
 * rest/loginType decides which of the three show.
 */
@Composable
fun LoginDialog(
    nav: NavHostController,
    show: Boolean,
    onDismiss: () -> Unit,
    itemTextClick: (Int) -> Unit,
    model: LoginViewModel = viewModel(),
) {
    // Returning before any remember takes this state out of composition while the dialog is
    // hidden. Each time it shows, it starts again with all three ways visible and runs
    // LoginUtils.loginType again.
    if (!show) return
    val checked = model.isAgreementSelected.collectAsState()
    // The Triple is ordered one-click, WeChat, phone, matching the callback's oneKey, wx and sms.
    val types = remember { mutableStateOf(Triple(true, true, true)) }
    LaunchedEffect(Unit) {
        LoginUtils.loginType { msg, oneKey, wx, sms ->
            // A failed request leaves every way shown.
            if (msg == null) types.value = Triple(oneKey, wx, sms)
        }
    }
    // usePlatformDefaultWidth = false lets the content span the full screen width instead of being
    // held to the platform's dialog width.
    Dialog(onDismissRequest = onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        // The full-size Box with BottomCenter pins the 530dp sheet to the bottom of the screen.
        // The background image and the Column share that height, so the content lies exactly over
        // the picture.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            Image(
                painter = painterResource(R.mipmap.icon_login_bg),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(530.dp),
                contentScale = ContentScale.FillBounds
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(530.dp)
                    .padding(horizontal = 40.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Image(
                        painter = painterResource(R.mipmap.icon_close),
                        contentDescription = "关闭",
                        modifier = Modifier
                            .padding(top = 35.dp)
                            .clickable(onClick = onDismiss)
                    )
                }
                Image(
                    painter = painterResource(R.mipmap.icon_launcher),
                    contentDescription = "头像",
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .size(80.dp)
                )
                Spacer(modifier = Modifier.height(40.dp))
                if (types.value.first) {
                    // checked.value is read at the moment the button is tapped, so the current
                    // tick is what gets passed. The one-click action is an OneClickLoginClick
                    // built from the model and onDismiss.
                    Button(
                        onClick = { blockLoginAgreement(checked.value) { agreeAndLogin(model, OneClickLoginClick(model, onDismiss)) } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Black)
                    ) { Text(text = "本机号码一键登录", fontSize = 16.sp, color = Color.White) }
                    Spacer(modifier = Modifier.height(16.dp))
                }
                if (types.value.second) {
                    // This uses the same gate as the one-click button, but its login step sends
                    // LoginEvent.WxLogin to the model. The label comes from LoginDialogLabels.
                    Button(
                        onClick = { blockLoginAgreement(checked.value) { agreeAndLogin(model) { model.handleEvent(LoginEvent.WxLogin) } } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF07C160)),
                        content = LoginDialogLabels.weChatLogin
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
                if (types.value.third) {
                    // Unlike the two buttons, this entry is not gated by the agreement and does
                    // not close the dialog itself.
                    Text(
                        text = "手机号登录",
                        color = Color.Black,
                        fontSize = 15.sp,
                        modifier = Modifier
                            .clickable { itemTextClick(0) }
                            .padding(8.dp)
                    )
                }
                // The weighted spacer takes the sheet's leftover height, which pushes the
                // agreement row to the bottom, 30dp above the sheet's edge.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.padding(bottom = 30.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The tick only reflects the model's state: a change is sent as an event, and
                    // the box updates when isAgreementSelected emits.
                    CustomIconCheckbox(false, checked.value, onCheckedChange = { model.handleEvent(LoginEvent.AgreementSelected(it)) })
                    Spacer(modifier = Modifier.width(4.dp))
                    val urlStyle = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)
                    val agreement = buildAnnotatedString {
                        append("登录即表示同意")
                        // When its block ends, withStyle pops back to its own level, which also
                        // closes the annotation pushed inside it. As a result, each annotation
                        // covers only its bracketed title.
                        withStyle(style = urlStyle) {
                            pushStringAnnotation(tag = "onClickOne", annotation = "点击事件一")
                            append("《用户协议》")
                        }
                        append(" 和 ")
                        withStyle(style = urlStyle) {
                            pushStringAnnotation(tag = "onClickTwo", annotation = "点击事件一")
                            append("《隐私政策》")
                        }
                    }
                    // ClickableText passes the tapped character offset to onClick. The handler is
                    // given this same agreement string, whose onClickOne and onClickTwo tags mark
                    // the two titles.
                    ClickableText(
                        text = agreement,
                        style = TextStyle(color = colorResource(R.color.grey_99), fontSize = 12.sp, lineHeight = 22.sp),
                        onClick = AnnotatedClickHandler(agreement)
                    )
                }
            }
        }
    }
}

/**
 * Confirming the agreement popup ticks the agreement, as the checkbox would, then logs in.
 */
private fun agreeAndLogin(model: LoginViewModel, login: () -> Unit) {
    // Order matters: the agreement event is sent first and the login action runs after it, so for
    // WeChat the WxLogin event follows the AgreementSelected event.
    model.handleEvent(LoginEvent.AgreementSelected(true))
    login()
}
