/*
 * Builds the SMS login sheet in Compose. SmsLoginDialogBody opens a full-size ConstraintLayout and
 * passes its scope to SmsLoginConstraintContent, whose Content places a background image, a close
 * icon, a logo, phone and code fields, a one-click login icon, a send-code button, a login button
 * and an agreement row. Every piece of state arrives as a MutableState from the caller, so text
 * typed here and flags changed by the click handlers are visible to the caller and trigger
 * recomposition. Children are chained by constraint references: the background anchors the close
 * icon and logo, the logo anchors the phone field, the phone field anchors the one-click icon and
 * the code field, the code field anchors both buttons, and the login button anchors the agreement
 * row. Event handling goes to small callable objects that are handed the state and view model they
 * work on.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.quavolix.xukej.R
import com.quavolix.xukej.ui.widget.CustomIconCheckbox

/**
 * Content of the SMS login dialog, laid out inside a ConstraintLayoutScope.
 */
class SmsLoginConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onDismiss: () -> Unit,
    private val phone: MutableState<TextFieldValue>,
    private val code: MutableState<TextFieldValue>,
    private val canGet: MutableState<Boolean>,
    private val viewModel: LoginViewModel,
    private val countdownText: MutableState<String>,
    private val buttonColor: MutableState<Color>,
    private val checkedState: MutableState<Boolean>,
) {
    /**
     * Must run inside the ConstraintLayout content lambda that owns scope, because constrainAs is
     * only valid there; SmsLoginDialogBody is the caller that meets this.
     */
    @Composable
    fun Content() {
        // ConstraintLayout resets the scope before each pass, so the same nine references are
        // handed out again on every recomposition.
        // The order of names here fixes which reference each child gets; reordering them silently
        // moves constraints between children.
        val (backgroundRef, closeIconRef, phoneRef, verifyRef, getCodeRef, loginRef, checkboxRef, headRef, onKeyRef) = scope.createRefs()
        // FillBounds stretches the picture to the full width and the fixed 530dp height without
        // keeping its aspect ratio. backgroundRef is the anchor for the close icon and the logo.
        Image(
            painter = painterResource(R.mipmap.icon_login_bg),
            contentDescription = "",
            modifier = with(scope) { Modifier.constrainAs(backgroundRef) { ConstrainToParentBottomStartEnd(this) } }.height(530.dp),
            contentScale = ContentScale.FillBounds
        )
        // The constraint object is remembered per backgroundRef and the dismiss handler per
        // onDismiss, so each is rebuilt only when its key changes. indication = null means a tap
        // draws no ripple.
        Image(
            painter = painterResource(R.mipmap.icon_close),
            contentDescription = "关闭",
            modifier = with(scope) { Modifier.constrainAs(closeIconRef, remember(backgroundRef) { BgTopConstraint(backgroundRef) }) }
                .padding(start = 20.dp, top = 35.dp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = remember(onDismiss) { DismissCallback(onDismiss) })
        )
        // Padding is applied after size, so it eats into the 160dp box: the image is fitted into a
        // 160 by 80 dp area at the bottom of that box.
        Image(
            painter = painterResource(R.mipmap.icon_launcher),
            contentDescription = "头像",
            modifier = with(scope) { Modifier.constrainAs(headRef, remember(backgroundRef) { BgConstraint(backgroundRef) }) }.size(160.dp).padding(top = 80.dp)
        )
        // The phone keyboard limits input to dialable characters; the text itself is written back
        // through PhoneInputFilter.
        OutlinedTextField(
            value = phone.value,
            onValueChange = remember(phone) { PhoneInputFilter(phone) },
            modifier = with(scope) { Modifier.constrainAs(phoneRef, remember(headRef) { LogoConstraint(headRef) }) }
                .padding(start = 40.dp, top = 30.dp, end = 40.dp, bottom = 0.dp).clip(
                RoundedCornerShape(30.dp)
            ),
            label = { Text("请输入手机号") },
            placeholder = { Text("手机号") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            shape = RoundedCornerShape(30.dp),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                                                           textColor            = Color.Black,
                                                           backgroundColor      = Color.White.copy(.5f),
                                                           cursorColor          = Color.DarkGray,
                                                           focusedBorderColor   = Color.Transparent,
                                                           unfocusedBorderColor = Color.Transparent,
            ),
        )
        // Unlike the close icon, this clickable keeps the default indication, so taps show a
        // ripple. Its handler is built on every recomposition from viewModel and onDismiss.
        Image(
            painter = painterResource(R.mipmap.ic_onkey),
            contentDescription = "本机登录",
            modifier = with(scope) { Modifier.constrainAs(onKeyRef, remember(phoneRef) { ConstrainToPhoneIn(phoneRef) }) }
                .padding(start = 20.dp, top = 40.dp, end = 60.dp)
                .clickable(onClick = OneClickLoginClick(viewModel, onDismiss))
        )
        // Uses the same colours and shape as the phone field but a number keyboard, and edits go
        // through CodeFieldChange, which is remembered per code state.
        OutlinedTextField(
            value = code.value,
            onValueChange = remember(code) { CodeFieldChange(code) },
            modifier = with(scope) { Modifier.constrainAs(verifyRef, remember(phoneRef) { ConstrainBelowPhoneIn(phoneRef) }) }
                .padding(start = 40.dp, top = 10.dp, end = 40.dp, bottom = 0.dp).clip(RoundedCornerShape(30.dp)),
            label = { Text("请输入验证码") },
            placeholder = { Text("验证码") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            shape = RoundedCornerShape(30.dp),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                                                           textColor            = Color.Black,
                                                           backgroundColor      = Color.White.copy(.5f),
                                                           cursorColor          = Color.DarkGray,
                                                           focusedBorderColor   = Color.Transparent,
                                                           unfocusedBorderColor = Color.Transparent,
            ),
        )
        // Enablement follows canGet, and SendCodeClick receives canGet, countdownText and buttonColor so a
        // request can switch the button off and drive the label.
        Button(
            enabled = canGet.value,
            modifier = with(scope) { Modifier.constrainAs(getCodeRef, remember(verifyRef) { ConstrainToCodeIn(verifyRef) }) }
                .padding(start = 40.dp, top = 20.dp, end = 40.dp),
            onClick = SendCodeClick(viewModel, phone, countdownText, canGet, buttonColor),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
        ) { ButtonText(countdownText, buttonColor) }
        // BlockLoginAgreementClick is given checkedState so it can check the agreement box before logging in.
        Button(
            modifier = with(scope) { Modifier.constrainAs(loginRef, remember(verifyRef) { CodeInConstraint(verifyRef) }) }
                .fillMaxWidth().padding(start = 40.dp, top = 20.dp, end = 40.dp).height(50.dp),
            onClick = BlockLoginAgreementClick(checkedState, viewModel, phone, code),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Black)
        ) { Text(text = "免密登录", color = Color.White) }
        // Arrangement.Center centres the checkbox, gap and text as one group inside the full-width
        // row, which sits below loginRef.
        Row(
            modifier = with(scope) { Modifier.constrainAs(checkboxRef, remember(loginRef) { LoginConstraint(loginRef) }) }
                .fillMaxWidth().padding(start = 20.dp, top = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The box reports its changes through AgreementChange, which is what keeps checkedState
            // current for BlockLoginAgreementClick.
            CustomIconCheckbox(false, checkedState.value, onCheckedChange = AgreementChange(checkedState, viewModel))
            // Keeps a 4dp gap between the box and the agreement text.
            Spacer(modifier = Modifier.width(4.dp))
            // Both links share this style, so changing it restyles both at once.
            val urlStyle = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)
            // The string is rebuilt on every recomposition. AnnotatedString compares by content,
            // so the remember at the ClickableText keeps the same handler while the text does not
            // change.
            val agreementAction = buildAnnotatedString {
                // Seven characters with no style or annotation, so the first link begins at offset
                // 7.
                append("开通即表示同意")
                // withStyle pops the span when the block ends, so only the text appended inside it
                // is blue and underlined.
                withStyle(style = urlStyle) {
                    // The annotation starts at offset 7, the current length of the builder, which
                    // is where a tap on the first link lands.
                    pushStringAnnotation(tag = "onClickOne", annotation = "点击事件一")
                    // Six characters, taking the text to offset 13.
                    append("《用户协议》")
                }
                // Three plain characters, spaces included, moving the second link's start to
                // offset 16.
                append(" 和 ")
                // This span holds the same style as the first link, so both links look the same.
                withStyle(style = urlStyle) {
                    // Pushed at offset 16, the builder length after the lead-in, the first link
                    // and the separator.
                    pushStringAnnotation(tag = "onClickTwo", annotation = "点击事件一")
                    // Six more characters, giving a total length of 22.
                    append("《隐私政策》")
                }
            }
            // ClickableText passes the offset of the tapped character to the handler. The grey
            // base colour applies to the plain text, and the links' SpanStyle colour overrides it.
            ClickableText(
                        text = agreementAction,
                        style = TextStyle(
                                color        = colorResource(R.color.grey_99),
                                fontSize     = 12.sp,
                                letterSpacing= 1.sp,
                                lineHeight   = 22.sp
                        ),
                        onClick = remember(agreementAction) { AnnotatedClickHandler(agreementAction) }
                        )
        }
    }
}

/**
 * The SMS login sheet: a ConstraintLayout filling the dialog, its content pinned to the bottom.
 */
@Composable
fun SmsLoginDialogBody(
    onDismiss: () -> Unit,
    phone: MutableState<TextFieldValue>,
    code: MutableState<TextFieldValue>,
    canGet: MutableState<Boolean>,
    viewModel: LoginViewModel,
    countdownText: MutableState<String>,
    buttonColor: MutableState<Color>,
    checkedState: MutableState<Boolean>,
) {
    // fillMaxSize makes the constraint parent the whole available area, so parent-relative
    // constraints inside Content measure against it.
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // A new wrapper is made on every recomposition. It only holds the scope and the passed-in
        // references, so the state it reads lives in the caller's MutableState objects.
        SmsLoginConstraintContent(this, onDismiss, phone, code, canGet, viewModel, countdownText, buttonColor, checkedState).Content()
    }
}
