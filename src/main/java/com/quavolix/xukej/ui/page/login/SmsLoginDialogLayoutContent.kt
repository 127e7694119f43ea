/*
 * Builds the body of a ConstraintLayout for the SMS login dialog, handed to the layout as a
 * two-argument composable function whose invoke forwards to the content lambda. Each run resets
 * the shared ConstraintLayoutScope, creates nine references and places a background, a close icon,
 * a logo, a phone field, an image, a code field, two buttons and an agreement row. Every element
 * except the background is constrained to one placed earlier. Input and clicks go to handler
 * objects built from the shared MutableState values and LoginViewModel, so field text, button
 * label, colour, enabled flag and checkbox state are shared between this content and those
 * handlers. When the scope's helpers hash differs after placement, onHelpersChanged is scheduled.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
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
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.quavolix.xukej.R
import com.quavolix.xukej.ui.widget.CustomIconCheckbox
import kotlin.jvm.internal.Lambda

/**
 * The Lambda arity of 2 matches the Function2 signature, so callers can run this object directly
 * as the layout content.
 */
class SmsLoginDialogLayoutContent (
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: Function0<Unit>,
    private val onDismiss: Function0<Unit>,
    private val dirty: Int,
    private val phone: MutableState<TextFieldValue>,
    private val code: MutableState<TextFieldValue>,
    private val canGet: MutableState<Boolean>,
    private val viewModel: LoginViewModel,
    private val countdownText: MutableState<Any>,
    private val buttonColor: MutableState<Any>,
    private val checkedState: MutableState<Boolean>
): Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * Passes the caller's composer and changed bits through unchanged, so recomposition skipping
     * is decided inside content.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // The composable content is compiled to a (Composer, Int) function
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    /**
     * The steps must keep this order: write the tracker, read the old hash, reset, then create
     * refs. Reset clears the previous pass's constraints before new ones are declared, and the
     * hash is read before reset so it can be compared afterwards.
     */
    private val content: @Composable () -> Unit = {
        contentTracker.value = Unit
        val helpersHashCode = scope.helpersHashCode;
        scope.reset();
        val (createRefs1, createRefs2, createRefs3, createRefs4, createRefs5, createRefs6, createRefs7, createRefs8, createRefs9) = scope.createRefs()
        with(scope) {
        // The background is the root of the constraint chain. Refs 2 and 8 hang off it, 8 leads to
        // 3, 3 leads to 9 and 4, 4 leads to 5 and 6, and 6 leads to 7.
        Image(
            painter = painterResource(R.mipmap.icon_login_bg),
            contentDescription = "",
            modifier = Modifier.constrainAs(createRefs1, ConstrainToParentBottomStartEnd).height(530.dp)
                ,
            contentScale = ContentScale.FillBounds,
        )
        // The interaction source is remembered so it survives recomposition, and indication = null
        // means a tap shows no ripple. The click object is rebuilt only when onDismiss changes.
        Image(
            painter = painterResource(R.mipmap.icon_close),
            contentDescription = "关闭",
            modifier = Modifier.constrainAs(createRefs2, remember(createRefs1) {
                // Each constraint block is remembered, keyed on the ref it depends on, so the same
                // object is reused while that ref is unchanged.
                BgTopConstraint(
                    createRefs1)
            }
            ).padding(start = 20.dp, top = 35.dp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = remember(onDismiss) { DismissCallback(onDismiss) })
                ,
        )
        // Padding is applied after size, so the 80dp top padding comes out of the 160dp box,
        // leaving the picture a 160 by 80dp area.
        Image(
            painter = painterResource(R.mipmap.icon_launcher),
            contentDescription = "头像",
            modifier = Modifier.constrainAs(createRefs8, remember(createRefs1) {
                BgConstraint(
                    createRefs1)
            }
            ).size(160.dp)
                .padding(top = 80.dp)
                ,
        )
        // The clip and the field shape both use a 30dp radius, so the translucent white fill
        // (alpha 0.5) is cut to the same rounded outline. Transparent borders leave only that fill
        // visible whether the field is focused or not.
        OutlinedTextField(
            value = phone.value,
            onValueChange = remember(phone) { PhoneInputFilter(phone) },
            modifier = Modifier.constrainAs(createRefs3, remember(createRefs8) {
                LogoConstraint(
                    createRefs8)
            }
            ).padding(start = 40.dp, top = 30.dp, end = 40.dp)
                .clip(RoundedCornerShape(30.dp))
                ,
            label = SmsLoginDialogLabels.phoneLabel,
            placeholder = SmsLoginDialogLabels.phonePlaceholder,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            shape = RoundedCornerShape(30.dp),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = Color.Black,
                backgroundColor = Color.White.copy(alpha = 0.5f),
                cursorColor = Color.DarkGray,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent
        )
            ,
        )
        // Unlike the other handlers, this click object is not remembered, so a new
        // OneClickLoginClick is built on every recomposition.
        Image(
            painter = painterResource(R.mipmap.ic_onkey),
            contentDescription = "本机登录",
            modifier = Modifier.constrainAs(createRefs9, remember(createRefs3) {
                ConstrainToPhoneIn(
                    createRefs3)
            }
            ).padding(start = 20.dp, top = 40.dp, end = 60.dp)
                .clickable(onClick = OneClickLoginClick(viewModel, onDismiss))
                ,
        )
        // Same styling as the phone field, but with a numeric keyboard. The change handler is
        // remembered, keyed on the code state object.
        OutlinedTextField(
            value = code.value, onValueChange = remember(code) {
                CodeFieldChange(
                    code)
            }, modifier = Modifier.constrainAs(createRefs4, remember(createRefs3) {
                ConstrainBelowPhoneIn(
                    createRefs3)
            }
            ).padding(start = 40.dp, top = 10.dp, end = 40.dp)
                .clip(RoundedCornerShape(30.dp))
                ,
            label = SmsLoginDialogLabels.codeLabel,
            placeholder = SmsLoginDialogLabels.codePlaceholder,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            shape = RoundedCornerShape(30.dp),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = Color.Black,
                backgroundColor = Color.White.copy(alpha = 0.5f),
                cursorColor = Color.DarkGray,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent
        )
            ,
        )
        // The button is enabled only while canGet is true. The handler receives canGet, countdownText and
        // buttonColor.
        Button(
            onClick = SendCodeClick(
                    viewModel, phone, countdownText, canGet, buttonColor), modifier = Modifier.constrainAs(createRefs5, remember(createRefs4) {
                // The code field's ref 4 anchors both this button and the login button below it.
                ConstrainToCodeIn(
                    createRefs4)
            }
            ).padding(start = 40.dp, top = 20.dp, end = 40.dp)
                ,
            enabled = canGet.value,
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            content = { ButtonText(countdownText, buttonColor) },
            )
        // The handler receives the checkbox state together with both field states. It is built
        // anew on each recomposition because it is not remembered.
        Button(
            onClick = BlockLoginAgreementClick(checkedState, viewModel, phone, code), modifier = Modifier.constrainAs(createRefs6, remember(createRefs4) {
                CodeInConstraint(
                    createRefs4)
            }
            ).fillMaxWidth()
                .padding(start = 40.dp, top = 20.dp, end = 40.dp)
                .height(50.dp)
                ,
            content = SmsLoginDialogLabels.loginButton,
            colors = ButtonDefaults.buttonColors(containerColor = Color.Black),
            )
        // The row is positioned from the login button's ref 6, so it sits last in the chain.
        Row(
            modifier = Modifier.constrainAs(createRefs7, remember(createRefs6) {
                LoginConstraint(
                    createRefs6)
            }
            ).fillMaxWidth()
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                ,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Checkbox changes go to AgreementChange, which holds the same checkedState that the
            // login button's handler reads.
            CustomIconCheckbox(false, false, AgreementChange(checkedState, viewModel))
            Spacer(
                modifier = Modifier.width(4.dp)
                ,
            )
            // Both link spans below carry this same annotation value, and only their tags differ.
            val onClickOneString = "点击事件一"
            // Each annotation covers exactly its bracketed text. withStyle pops everything pushed
            // after its style when its block ends, so the text appended between the links carries
            // no annotation.
            val annotatedString = buildAnnotatedString {
                append("开通即表示同意")
                withStyle(style = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
                    pushStringAnnotation(tag = "onClickOne", annotation = onClickOneString)
                    append("《用户协议》")
                }
                append(" 和 ")
                withStyle(style = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
                    pushStringAnnotation(tag = "onClickTwo", annotation = onClickOneString)
                    append("《隐私政策》")
                }

            };  ClickableText(
                text = annotatedString,
                style =
                TextStyle(
                    color = colorResource(id = R.color.grey_99),
                    fontSize = 12.sp,
                    letterSpacing = 1.sp,  // 设置字符间距
                    lineHeight = 22.sp
                )
                ,  // 设置行高（相当于 line-height）
                onClick = remember(annotatedString) {
                    // AnnotatedString compares by content, so the rebuilt string stays equal to
                    // the key across recompositions and the same handler instance is kept.
                    AnnotatedClickHandler(
                        annotatedString)
                },
            )
        }
        }
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect runs the callback only after this composition is applied, and only in
            // passes where createRefs or constraint declarations changed the helpers hash.
            SideEffect(onHelpersChanged)
        }
    }
}
