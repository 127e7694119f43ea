/*
 * Shows a full-width login dialog that slides up from below while showDialog is true and passes
 * its remembered form and button states, with the view model, into SmsLoginDialogBody. Those
 * states live outside the dialog, so they persist across hiding and reshowing it. Dismissing calls
 * onDismiss, then navigates back.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.ui.navigation.back
import kotlin.math.roundToInt

@Composable
fun SmsLoginDialog(
    nav: NavHostController,
    showDialog: Boolean,
    onDismiss: () -> Unit,
    model: LoginViewModel = viewModel(),
) {
    val phone = remember { mutableStateOf(TextFieldValue()) }
    val code = remember { mutableStateOf(TextFieldValue()) }
    val canGet = remember { mutableStateOf(true) }
    // Starts with the same label, and the color below with the same value, that GetCodeButtonState
    // restores when a countdown finishes.
    val countdownText = remember {
        mutableStateOf("获取验证码")
    }
    val buttonColor = remember {
        mutableStateOf(Color(0xFF6A7ADE))
    }
    val checkedState = remember { mutableStateOf(false) }

    if (showDialog) {
        Dialog(
            onDismissRequest = {
                onDismiss()
                nav.back()
            },
            DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // Starts 1000 pixels below its resting place; it is created inside the dialog content,
            // so each new showing starts low again.
            val dialogOffsetY = remember {
                Animatable(1000F)
            }

            // The key stays true while this content is composed, so the 300 ms slide to zero runs
            // once per showing.
            LaunchedEffect(showDialog) {
                if (showDialog) {
                    dialogOffsetY.animateTo(0F, tween(300))
                }
            }
            Scaffold(
                modifier = Modifier.fillMaxWidth().offset { IntOffset(0, dialogOffsetY.value.roundToInt()) },
                backgroundColor = Color.Transparent,
                contentColor = Color.Transparent,
            ) {
                SmsLoginDialogBody(
                    onDismiss,
                    phone,
                    code,
                    canGet,
                    model,
                    countdownText,
                    buttonColor,
                    checkedState
                )
            }
        }
    }
}
