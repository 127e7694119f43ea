/*
 * Builds the body of an SMS login dialog as one scrollable ConstraintLayout with a phone field, a
 * code field, a get-code countdown text, a cancel link, a confirm button and an agreement check.
 * The caller owns all of the input state as MutableState. The composable writes phone, code,
 * canGet and checkedState, and only reads countdownText and buttonColor. Typing a phone number
 * recomputes canGet, which decides whether the get-code text can call viewModel.sendCode. The
 * confirm button becomes active once both fields hold text, and it calls viewModel.login only when
 * the agreement is checked.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.quavolix.xukej.R

/**
 * Every parameter is hoisted state or a callback, so apart from the remembered scroll position the
 * dialog keeps nothing of its own across recompositions.
 */
@Composable
private fun SmsLoginDialogInnerContent(
    innerPadding: PaddingValues,
    onDismiss: () -> Unit,
    phone: MutableState<TextFieldValue>,
    code: MutableState<TextFieldValue>,
    canGet: MutableState<Boolean>,
    viewModel: LoginViewModel,
    countdownText: MutableState<String>,
    buttonColor: MutableState<Color>,
    checkedState: MutableState<Boolean>,
) {
    // imePadding comes after verticalScroll, so the keyboard inset is added inside the scrolled
    // content and the lower fields can still be scrolled above the keyboard.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .verticalScroll(rememberScrollState())
            .imePadding()
    ) {
        // 创建约束引用
        val (
            tvTitle, borderPhone, imgDel,
            borderCode, tvTime, tvClose,
            btnLogin,
            tvCall, imgCheck,
        ) = createRefs()

        // Title Text
        Text(
            "登录/注册",
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 40.sp,
            modifier = Modifier
                .constrainAs(tvTitle) {
                    top.linkTo(parent.top, 40.dp)
                    // Linking both start and end to the parent centres the title horizontally.
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
        )

        // Phone
        OutlinedTextField(
            value = phone.value,
            onValueChange = {
                phone.value = it
                canGet.value = PhoneUtils.matchCNPhone(phone.value.text)
            },
            modifier = Modifier
                .constrainAs(borderPhone) {
                    // The phone field sits 120dp below the title.
                    top.linkTo(tvTitle.bottom, 120.dp)
                    start.linkTo(parent.start, 30.dp)
                    end.linkTo(parent.end, 30.dp)
                    // fillToConstraints stretches the field across the space between the two 30dp
                    // margins instead of using its own width.
                    width = Dimension.fillToConstraints
                },

            label = { Text("输入手机号码") },
            leadingIcon = {
                Icon(
                    Icons.Default.Phone,
                    contentDescription = "phone",
                    tint = MaterialTheme.colorScheme.primary
                )
            },
            trailingIcon = {
                IconButton(onClick = {
                    phone.value = TextFieldValue()
                }) {
                    // Clearing replaces the value with an empty TextFieldValue, which also
                    // disables the confirm button because its enabled check needs non-empty text.
                    Icon(
                        Icons.Default.Clear,
                        contentDescription = "delete",
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            },
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.AtmWhite,
                unfocusedContainerColor = Color.AtmWhite,
            ),
        )

        // Code
        OutlinedTextField(
            value = code.value,
            onValueChange = {
                code.value = it
            },
            modifier = Modifier
                .constrainAs(borderCode) {
                    // Because the code field hangs 10dp under the phone field, a taller phone
                    // field pushes everything below it down.
                    top.linkTo(borderPhone.bottom, 10.dp)
                    start.linkTo(parent.start, 30.dp)
                    end.linkTo(parent.end, 30.dp)
                    width = Dimension.fillToConstraints
                },

            label = { Text("输入验证码") },
            visualTransformation = TextVisualTransformation(TextVisualTransformation.Code),
            leadingIcon = {
                Icon(
                    Icons.Default.Lock,
                    contentDescription = "Lock",
                    tint = MaterialTheme.colorScheme.primary
                )
            },
            trailingIcon = {
                IconButton(onClick = {
                    code.value = TextFieldValue()
                }) {
                    // Clearing the code likewise turns the confirm button off until a new code is
                    // typed.
                    Icon(
                        Icons.Default.Clear,
                        contentDescription = "delete",
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.AtmWhite,
                unfocusedContainerColor = Color.AtmWhite,
            ),
        )

        // 获取验证码
        Text(
            countdownText.value,
            color = buttonColor.value,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .constrainAs(tvTime) {
                    // The countdown text lines up with the bottom of the code field and sits 10dp
                    // from the parent's right edge, so it overlaps the right end of that field.
                    bottom.linkTo(borderCode.bottom)
                    // clip comes before background and clickable, so both the grey fill and the
                    // ripple take the rounded shape, and the final padding stays inside the tap
                    // area.
                    end.linkTo(parent.end, 10.dp)
                }
                .clip(RoundedCornerShape(10.dp))
                .background(Color.LightGray)
                .clickable(canGet.value, onClick = {
                    viewModel.sendCode(phone.value.text)
                })
                .padding(8.dp)
        )

        // 关闭
        Text(
            "取消",
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.End,
            modifier = Modifier
                .constrainAs(tvClose) {
                    // Cancel is placed 10dp under the code field at the right, independent of the
                    // countdown text.
                    top.linkTo(borderCode.bottom, 10.dp)
                    end.linkTo(parent.end, 15.dp)
                }
                .padding(8.dp)
                .clickable {
                    // padding comes before clickable here, so the 8dp border around the word does
                    // not respond to taps.
                    onDismiss()
                }
        )

        // The button is enabled only when both phone and code are non-empty. It does not check
        // canGet, so a phone number that fails that check can still be submitted.
        Button(
            onClick = {
                if (!checkedState.value) {
                    // With the agreement unchecked, a tap only shows a toast and login is not
                    // called.
                    viewModel.showToast("请选择协议！")
                    // The label returns from the onClick lambda passed to Button, not from the
                    // composable.
                    return@Button
                }
                viewModel.login(phone = phone.value.text, code = code.value.text)
            },
            enabled = phone.value.text.isNotEmpty() && code.value.text.isNotEmpty(),
            modifier = Modifier
                .constrainAs(btnLogin) {
                    // tvTime's bottom equals the code field's bottom, so the button ends up 50dp
                    // below the code field.
                    top.linkTo(tvTime.bottom, 50.dp)
                    start.linkTo(parent.start, 30.dp)
                    end.linkTo(parent.end, 30.dp)
                    width = Dimension.fillToConstraints
                },
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                MaterialTheme.colorScheme.primary,
                Color.AtmWhite,
                disabledContainerColor = Color.LightGray
            ),
        ) {
            // The 8dp padding makes the button taller than its default content height.
            Text("确定", fontSize = 18.sp, modifier = Modifier.padding(8.dp))
        }

        Text(
            "我已经阅读并同意\n《星桥隐私协议》",
            color = MaterialTheme.colorScheme.secondary,
            textAlign = TextAlign.End,
            modifier = Modifier
                .constrainAs(tvCall) {
                    // Linking both top and bottom places this text between the button and the end
                    // of the layout, with 20dp on each side.
                    top.linkTo(btnLogin.bottom, 20.dp)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom, 20.dp)
                }
                .padding(8.dp)
                .clickable {
                    // Tapping the text only calls openSystemDialog; the check state changes only
                    // through the image beside it.
                    viewModel.openSystemDialog()
                }
        )

        // 我们将图片放置在文本的起始位置旁边
        Image(
            modifier = Modifier
                .constrainAs(imgCheck) {
                    // 将图片的顶部与文本的顶部对齐
                    top.linkTo(tvCall.top)
                    // 将图片的底部与文本的底部对齐，以实现垂直居中
                    bottom.linkTo(tvCall.bottom)
                    // 将图片的起始端放置在文本起始端的左侧，并添加一点间距
                    end.linkTo(tvCall.start, 2.dp)
                }
                .clickable {
                    // The state is flipped first so that setChecked receives the new value;
                    // reversing these two lines would send the old one.
                    checkedState.value = !checkedState.value
                    // The image shown follows checkedState on the next recomposition: ic_checked
                    // when true, ic_un_checked when false.
                    viewModel.setChecked(checkedState.value)
                }
                .padding(end = 4.dp),
            bitmap = if (checkedState.value)
                ImageBitmap.imageResource(id = R.drawable.ic_checked)
            else
                ImageBitmap.imageResource(id = R.drawable.ic_un_checked),
            contentDescription = "image"
        )
    }
}
