/*
 * Renders a fixed, two-part instruction card inside a lazy list item, explaining two ways to
 * trigger the auto-reply feature. Each part has a bold heading, numbered step texts and a video
 * button. The text is hard-coded, so the view model is used only for the two button callbacks.
 * They pass "1" or "2" to onVideoTutorialClick so it can tell which part's video was requested.
 */
package com.quavolix.xukej.ui.page.autoreply

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavolix.xukej.R

/**
 * 自动回复教程页面内容
 * @param viewModel 教程页面的ViewModel
 */
@Composable
fun LazyItemScope.AutoReplyTutorialContent(viewModel: AutoReplyTutorialViewModel) {
    // Modifier order matters here. Padding comes first, so the 13dp side inset stays outside the
    // card. Clip comes before background, so the white fill gets the 10dp rounded corners; with
    // background first, the corners would stay square.
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 13.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(colorResource(R.color.white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LabelText("step1")
        Spacer(modifier = Modifier.height(20.dp))
        // Headings use only start padding while numbered steps pad both sides, so long step lines
        // wrap 15dp short of the card's right edge.
        Text(
            text = "方式1：通过辅助触控(小白点)触发",
            modifier = Modifier.padding(start = 15.dp),
            color = colorResource(R.color.black),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = "1、前往“手机设置”>“辅助功能”>“触控”>“辅助触控”开启“辅助触控”",
            modifier = Modifier.padding(horizontal = 15.dp),
            color = colorResource(R.color.black),
            fontSize = 15.sp
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = "2、可根据使用习惯自行选择单点、轻点两下或长按作为自动回复的触发方式。",
            modifier = Modifier.padding(horizontal = 15.dp),
            color = colorResource(R.color.black),
            fontSize = 15.sp
        )
        Spacer(modifier = Modifier.height(20.dp))
        // This step is built as an annotated string so the app entry the user must pick shows in
        // yellow inside the same sentence as the black text around it.
        Text(text =
            buildAnnotatedString {
                // Each span sets its own 15sp size because this Text call passes no fontSize.
                // Without it, this step would fall back to the default size and differ from its
                // plain-text neighbours.
                withStyle(SpanStyle(color = colorResource(R.color.black), fontSize = 15.sp)) {
                    append("3、确认触发方式后，选择")
                }
                withStyle(SpanStyle(color = colorResource(R.color.yellow_ff), fontSize = 15.sp)) {
                    append("“嘴替砖家-自动回复”")
                }
            }, modifier = Modifier.padding(horizontal = 15.dp))

        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = "4、设置完成，微信或者其他软件聊天时点击辅助触控按钮(小白点)就可以自动帮您回复啦!",
            modifier = Modifier.padding(horizontal = 15.dp),
            color = colorResource(R.color.black),
            fontSize = 15.sp
        )
        Spacer(modifier = Modifier.height(32.dp))
        // The "1" key tells the view model that the first trigger method's video was requested.
        // The lambda only forwards the click.
        BlueButton("视频教程",true) { viewModel.onVideoTutorialClick("1") }
        Spacer(modifier = Modifier.height(32.dp))
        // A 1dp divider, inset 16dp on each side, separates the two trigger methods within the
        // single card.
        Divider(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = colorResource(R.color.white_e5),
            thickness = 1.dp
        )
        Spacer(modifier = Modifier.height(30.dp))
        Text(
            text = "方式2:通过轻敲手机背面两下触发",
            modifier = Modifier.padding(start = 15.dp),
            color = colorResource(R.color.black),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = "1、前往“手机设置” > “辅助功能” > “触控”，选择“轻点背面”",
            modifier = Modifier.padding(horizontal = 15.dp),
            color = colorResource(R.color.black),
            fontSize = 15.sp
        )
        Spacer(modifier = Modifier.height(20.dp))
        // This mirrors step 3 of the first part, again highlighting the app entry in yellow within
        // the step sentence.
        Text(text =
            buildAnnotatedString {
                withStyle(SpanStyle(color = colorResource(R.color.black), fontSize = 15.sp)) {
                    append("2、选择“轻点两下”，并选择")
                }
                withStyle(SpanStyle(color = colorResource(R.color.yellow_ff), fontSize = 15.sp)) {
                    append("“嘴替砖家-自动回复”")
                }
            }, modifier = Modifier.padding(horizontal = 15.dp))
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = " 3、设置完成，微信或者其他软件聊天时轻点两下手机背面就可以自动帮您回复啦！",
            modifier = Modifier.padding(horizontal = 15.dp),
            color = colorResource(R.color.black),
            fontSize = 15.sp
        )
        Spacer(modifier = Modifier.height(25.dp))
        // The "2" key marks the second trigger method. It must stay distinct from "1" for the view
        // model to choose the matching video.
        BlueButton("视频教程", true) { viewModel.onVideoTutorialClick("2") }
        // The Column has no vertical padding, so this trailing spacer provides the card's bottom
        // margin under the last button.
        Spacer(modifier = Modifier.height(25.dp))
    }
}
