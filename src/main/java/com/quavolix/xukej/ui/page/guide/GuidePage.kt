/*
 * Shows a four-step first-launch guide: each public page composable fills the shared private
 * GuidePage layout with its title, description and button label, and supplies what its button
 * does. Pages one to three move on to the next guide route through navigateSingleTop. Page four
 * clears the first-launch flag, navigates home and removes the guide routes from the back stack.
 * No page has a back action of its own, so the flow only moves forward.
 */
package com.quavolix.xukej.ui.page.guide

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.ui.navigation.NavigationManager
import com.quavolix.xukej.ui.navigation.navigateSingleTop

/**
 * First-launch guide, page one of four.
 */
@Composable
fun GuidePageOne(nav: NavHostController) {
    GuidePage("暴冲输入法", "常用的话分类收好，想说的时候一点就发", GuidePageOneButtonLabel) {
        nav.navigateSingleTop(NavigationManager.GUIDE_TWO)
    }
}

@Composable
fun GuidePageTwo(nav: NavHostController) {
    GuidePage("毒舌私教", "AI 私教陪你练嘴，回复边想边说", GuidePageTwoButtonLabel) {
        nav.navigateSingleTop(NavigationManager.GUIDE_THREE)
    }
}

@Composable
fun GuidePageThree(nav: NavHostController) {
    GuidePage("专属键盘", "切换到暴冲输入法，在任何输入框里直接用", GuidePageThreeButtonLabel) {
        nav.navigateSingleTop(NavigationManager.GUIDE_FOUR)
    }
}

/**
 * The last page ends the first launch: the next start goes straight to the home page.
 */
@Composable
fun GuidePageFour(nav: NavHostController) {
    GuidePage("悬浮窗", "开启悬浮窗，聊天时随时叫出来", GuidePageFourButtonLabel) {
        NavigationManager.isFirstLaunch = false
        nav.navigate(NavigationManager.HOME) {
            // Back from home leaves the app instead of reopening the guide.
            popUpTo(NavigationManager.GUIDE_ONE) { inclusive = true }
        }
    }
}

/**
 * Shared layout for all four pages: a black full-screen column holding the title, the grey
 * description and a full-width red button. The label lambda is placed inside the button as its
 * RowScope content, and onNext is passed straight through as its onClick.
 */
@Composable
private fun GuidePage(
    title: String,
    text: String,
    label: @Composable RowScope.() -> Unit,
    onNext: () -> Unit
) {
    // navigationBarsPadding comes before padding(32.dp), so the 32dp inset is added on top of the
    // navigation bar height instead of overlapping it. Arrangement.Center then centres the whole
    // group vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .navigationBarsPadding()
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(text = title, color = Color.White, fontSize = 30.sp)
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = text, color = colorResource(R.color.grey_99), fontSize = 16.sp, textAlign = TextAlign.Center)
        // The column has no spacing of its own, so this 80dp gap is the only thing separating the
        // button from the text block.
        Spacer(modifier = Modifier.height(80.dp))
        Button(
            onClick = onNext,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.red)),
            content = label
        )
    }
}
