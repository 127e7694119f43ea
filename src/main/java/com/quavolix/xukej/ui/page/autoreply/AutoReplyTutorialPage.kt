/*
 * Builds the auto-reply tutorial as one vertically scrolling list on a light-blue background,
 * alternating numbered step captions with helper composables and tip labels. The page takes a
 * navigation controller and a view model. It hands the controller to one child and the same
 * view-model instance to two others, so those children share whatever state it holds. LabelText
 * and BlueButton are reusable styled pieces: a tag-like tip label and a centred, pill-shaped tap
 * target.
 */
package com.quavolix.xukej.ui.page.autoreply

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.network.net.LogPost

/**
 * The default viewModel() call resolves the instance from the nearest ViewModelStoreOwner, so it
 * persists across recompositions instead of being recreated each time.
 */
@Composable
fun AutoReplyTutorialPage(nav: NavHostController, viewModel: AutoReplyTutorialViewModel=viewModel()) {
    // Logged once per visit, not on each recomposition of the page.
    LaunchedEffect(Unit) { LogPost.eventLog("自动回复教程") }
    LazyColumn(Modifier
        .fillMaxSize()
        .background(colorResource(R.color.blue_e2))) {
        // Items appear in declaration order, so the step texts must stay interleaved with their
        // matching parts.
        item{
            // The explicit newline fixes where this caption wraps, whatever the screen width.
            Text("第一步：找到要回复的\n人，点击头像", fontSize = 16.sp,
                color = colorResource(R.color.black_33),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp, 10.dp, 10.dp, 10.dp))
        }
        // Only this child receives the navigation controller, so any navigation from the tutorial
        // content goes through it.
        item{ AutoReplyTutorialBack(nav) }
        item{
            Text("第二步：给你提审要回复的人起个名字", fontSize = 16.sp,
                color = colorResource(R.color.black_33),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp, 10.dp, 10.dp, 10.dp))
        }

        item{
            LabelText("提示：昵称（即为你提审的备注）")
        }
        item{
            Text("第三步：看到所有关于这个回复人的消息，然后根据聊天内容总结关键词", fontSize = 16.sp,
                color = colorResource(R.color.black_33),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp, 10.dp, 10.dp, 10.dp))
        }
        item{
            // AutoReplyHowToOpen and AddAutoReplyButton further down receive the same view-model
            // instance.
            AutoReplyHowToOpen(viewModel)
        }
        item{
            Text("第四步：点击字或词，将其输入输入框，完成配置", fontSize = 16.sp,
                color = colorResource(R.color.black_33),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp, 10.dp, 10.dp, 10.dp))
        }
        item{
            AddAutoReplyButton(viewModel)
        }
        item {
            LabelText("提示：最多输入三个关键词，多个关键词是【且】的关系，即同时命中了才算是有效回复")
        }
    }
}

@Composable
fun LabelText(text:String){
    // The label has no width modifier, so it wraps its text instead of spanning the row like the
    // step captions do.
    Text(
        text,
        modifier = Modifier
            .clip(
                RoundedCornerShape(topStart = 10.dp, bottomEnd = 10.dp)
            )
            .background(colorResource(R.color.blue_1d))
            .padding(12.dp, 7.dp),
        color = colorResource(R.color.white),
        fontSize = 16.sp
    )
}

@Composable
fun BlueButton(text:String, showIcon:Boolean, onClick:  () -> Unit) {
    // The full-width Box centres the wrap-content pill horizontally.
    Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxWidth()){
        // Remembering the interaction source keeps one instance across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .clip(RoundedCornerShape(17.dp))
                .background(colorResource(R.color.blue_1d))
                .clickable(interactionSource = interactionSource, indication = null, onClick = { onClick() })
                .padding(47.dp, 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // When showIcon is false, both the icon and its 8 dp spacer are dropped, so the text
            // alone stays centred.
            if (showIcon) {
                Icon(painterResource(R.mipmap.icon_video_white), "",
                    tint = colorResource(R.color.white)
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            Text(
                text,
                color = colorResource(R.color.white),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }

}
