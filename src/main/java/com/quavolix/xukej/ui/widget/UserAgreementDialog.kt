/*
 * Shows a consent dialog for the user agreement and privacy policy, made of a title row, a
 * scrollable notice with two tappable document links, and a row holding agree and exit buttons.
 * UserAgreementDialog stacks TopBar, Body and BottomBar in that order inside QuavoLixDialog's
 * column and hands the caller's two callbacks straight to the buttons. The links open pages
 * through Utils.toWeb. Recording consent and leaving the app are left entirely to the caller.
 */
package com.quavolix.xukej.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.blankj.utilcode.util.AppUtils
import com.quavolix.xukej.R
import com.quavolix.xukej.utils.Utils

/**
 * Keeps no state of its own, so which callback the caller receives is the only record of the
 * user's choice.
 */
@Composable
internal fun UserAgreementDialog(onAgree: () -> Unit, exit: () -> Unit) {
    // BottomBar takes exit before onAgree, so these positional arguments must stay in that
    // order or the two buttons swap actions.
    QuavoLixDialog {
        TopBar()
        Body()
        BottomBar(exit, onAgree)
    }
}

/**
 * The dialog never hides itself. The caller must stop showing it from its callbacks, otherwise it
 * stays on screen after either button is pressed.
 */
@Composable
private fun QuavoLixDialog(content: @Composable ColumnScope.() -> Unit) {
    // confirmButton is left empty because both actions are drawn by BottomBar inside the text slot
    // instead.
    AlertDialog(
        onDismissRequest = {}, // 禁止点击外部关闭
        confirmButton = {},
        text = {
            Column {
                // The lambda runs in ColumnScope, so the sections stack vertically in the order
                // they are called.
                content()
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = Color.White
    )
}

@Composable
private fun TopBar() {
    Row(
        modifier = Modifier
            .padding(16.dp, 20.dp)
            .fillMaxWidth()
    ) {
        Text(
            text = "用户协议与隐私政策",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun Body() {
    // Scrolling lets the long notice be read when it is taller than the space the dialog gives it.
    Column(
        modifier = Modifier
            .padding(12.dp, 10.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painterResource(R.mipmap.icon_agreement_top), "", modifier = Modifier.size(80.dp),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "感谢您信任并使用${AppUtils.getAppName()}！",
                color = colorResource(id = R.color.grey_99),
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.height(6.dp))
            val agreeContentStr = buildAnnotatedString {
                append("我们将持续采取互联网行业通行的技术措施和数据安全保护措施，保护您的隐私和个人信息安全" +
                        "您可通过阅读完整的")
                withStyle(style = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
                    // withStyle's closing pop also ends this annotation, so the tag covers only
                    // the bracketed title. On click only the tag is read and the annotation value
                    // is never used, so the two links sharing one value changes nothing.
                    pushStringAnnotation(tag = "onClickOne", annotation = "点击事件一")
                    append("《用户协议》")
                }
                append(" 和 ")
                withStyle(style = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
                    pushStringAnnotation(tag = "onClickTwo", annotation = "点击事件一")
                    append("《隐私政策》")
                }
                append("了解详情。\n" +
                        "在上述协议中，我们将向您说明我们如何为您提供服务并保障您的用户权益，" +
                        "如何收集、使用、保存、共享和保护您的相关信息，以及为您提供的访问、修改、删除和您相关的信息的方式。" +
                        "我们会严格按照您的授权，在上述协议约定的范围内收集、存储和使用您注册信息、设备信息、日志信息、图片信息," +
                        "AndroidId,IP信息或其他经您授权的信息。使用本产品需要接入数据网络或WLAN网络。可能产生流量费用，具体详情需请您咨询当地运营商。" +
                        "如您已经充分阅读、理解并接受以上两份协议的内容，请您点击“同意并继续”开始接受我们的服务。")
            }
            // offset is the index of the tapped character, and each tag is looked up at that
            // single index. A tap inside 《用户协议》 therefore matches only onClickOne, while a tap on
            // plain text matches neither and does nothing.
            ClickableText(text = agreeContentStr, style = TextStyle(
                fontSize = 12.sp,
                color = colorResource(id = R.color.grey_99),
                lineHeight = 22.sp,
                letterSpacing = 1.sp
            ), onClick = { offset ->
                // Page 2 is the user agreement, page 0 the privacy policy
                agreeContentStr.getStringAnnotations(tag = "onClickOne", start = offset, end = offset).firstOrNull()
                    ?.let {
                        Utils.toWeb(2)
                    }
                agreeContentStr.getStringAnnotations(tag = "onClickTwo", start = offset, end = offset).firstOrNull()
                    ?.let {
                        Utils.toWeb(0)
                    }

            })

        }
    }
}

@Composable
private fun BottomBar(
    onCancel: () -> Unit,
    onAgree: () -> Unit
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically) {
        // The agree button is placed first, on the left, even though onCancel is the first
        // parameter. SpaceAround gives both buttons equal space on each side.
        Button(
            onClick = onAgree,
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.colorPrimary))
        ) {
            Text(
                text = "同意并继续",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // This button is wired to the caller's exit callback and keeps the default button colors,
        // with a black label, unlike the primary-colored agree button.
        Button(
            onClick = onCancel
        ) {
            Text(
                text = "不同意并退出",
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
