/*
 * Shows a retention dialog over a background picture and reports the user's choice through
 * onAction, 1 for the stay button and 0 for the leave text, right after calling onDismiss. It
 * renders only while showDialog is true, and onDismiss is its only close path.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.ui.page.login.LoginViewModel

@Composable
fun RetainPage(
    nav: NavHostController,
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onAction: (Int) -> Unit,
    viewModel: LoginViewModel = viewModel()
) {
    if (showDialog) {
        // The empty request handler means a back press or an outside tap leaves the dialog open.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {  // 自定义布局
            // With the platform default width off, this 300 dp box sets the dialog width, and
            // bottom-center alignment stacks each child up from the background's bottom edge.
            Box(modifier = Modifier.width(300.dp), contentAlignment = Alignment.BottomCenter) {
                Image(
                    painter = painterResource(R.drawable.bg_stay),
                    contentDescription = "",
                    modifier = Modifier.width(300.dp),
                    contentScale = ContentScale.FillWidth
                )
                // The 60 dp bottom padding lifts this button above the leave text, which sits 20
                // dp up.
                Image(
                    painter = painterResource(R.drawable.btn_stay),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(bottom = 60.dp)
                        .clickable {
                            // Dismiss runs before the action, so code 1 arrives after the close
                            // request.
                            onDismiss()
                            onAction(1)
                        },
                    alignment = Alignment.BottomCenter,
                    contentScale = ContentScale.FillWidth,
                )
                Text(
                    text = "狠心离开",
                    modifier = Modifier
                        .padding(bottom = 20.dp)
                        .clickable {
                            // Same order as the stay button, with code 0 for leaving.
                            onDismiss()
                            onAction(0)
                        },
                    color = Color.Black,
                    fontSize = 16.sp
                )
            }
        }
    }
}
