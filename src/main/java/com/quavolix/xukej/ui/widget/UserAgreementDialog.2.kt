package com.quavolix.xukej.ui.widget

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

/**
 * The dialog never hides itself. The caller must stop showing it from onAgree or onDisagree,
 * otherwise it stays on screen after either button is pressed.
 */
@Composable
fun UserAgreementDialog(
    onAgree: () -> Unit,
    onDisagree: () -> Unit
) {
    // With an empty onDismissRequest, back presses and taps outside the dialog do nothing. The
    // user can leave only through one of the two buttons.
    AlertDialog(
        onDismissRequest = {}, // 禁止点击外部关闭
        confirmButton = {
            Button(
                onClick = onAgree,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Black)
            ) { Text("同意") }
        },
        dismissButton = {
            Button(
                onClick = onDisagree,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White)
            ) { Text("不同意") }
        },
        text = {
            Column {
                Text(
                    text = buildAnnotatedString {
                        append("我们非常重视并保护您的 ")
                        // The two document titles share one span style (blue, bold, underlined) so
                        // they stand out from the body text. The style is built twice, and both
                        // copies must be edited together to stay matching.
                        withStyle(
                            style = TextDecoration.Underline.let {
                                androidx.compose.ui.text.SpanStyle(
                                    color = Color.Blue,
                                    fontWeight = FontWeight.Bold,
                                    textDecoration = it
                                )
                            }
                        ) {
                            append("隐私政策")
                        }
                        append("。为了向您提供分米拼盘的产品及服务，您需要同意")
                        withStyle(
                            style = TextDecoration.Underline.let {
                                androidx.compose.ui.text.SpanStyle(
                                    color = Color.Blue,
                                    fontWeight = FontWeight.Bold,
                                    textDecoration = it
                                )
                            }
                        ) {
                            append("用户协议")
                        }
                        append("。如您同意，请点击同意开始使用。")

                    },
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = Color.White
    )
}
