/*
 * Shows a two-step setup guide: a black header, a two-page pager where each page pairs a tutorial
 * image with a button that opens a system input-method screen, and a red bottom button that moves
 * the guide forward. The bottom button's click handler and its label both read the pager's current
 * page. Swiping and clicking change that same state, so the label always matches the visible page.
 * On page 0 a click animates to page 1, and on page 1 a click navigates to "/home".
 */
package com.quavolix.xukej.ui.page.start

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.quavolix.xukej.R
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StartPage(navController: NavController) {
    // The count lambda always returns 2, which matches the two branches of the when below. Raising
    // the count without adding a branch would render an empty page.
    val pagerState = rememberPagerState(pageCount = { 2 })
    // The scope lives as long as this composable. It is needed because animateScrollToPage
    // suspends, and onClick cannot run suspending code directly.
    val coroutineScope = rememberCoroutineScope()
    // Both page buttons capture this context: page 0 calls startActivity with it and page 1 calls
    // getSystemService.
    val context = LocalContext.current

    // The header keeps its natural height, the pager fills all leftover height through weight(1f),
    // and the bottom button keeps its own height underneath.
    Column(modifier = Modifier.fillMaxSize()) {

        // 顶部说明区域
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "欢迎使用暴冲快捷输入",
                color = Color.White,
                fontSize = 20.sp,
                modifier = Modifier.padding(24.dp)
            )
        }

        // 轮播区域（剩余空间）
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f).background(Color.Black)
        ) { page ->
            when (page) {
                0 -> {
                    Column {
                        // Each page passes SafeImagePage an image name and a drawable resource to
                        // fall back on. Page 1 does the same with its own pair.
                        SafeImagePage(
                            imageName = "tailre01",
                            fallbackImageRes = R.drawable.first_step,
                            contentDescription = "暴冲快捷使用教程"
                        )
                        // 打开系统输入法设置，启用输入法
                        Button(
                            onClick = {
                                context.startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                        ) {
                            Text(
                                text = "\u7b2c\u4e00\u6b65 \u542f\u7528\u66b4\u51fb\u8f93\u5165\u6cd5",
                                modifier = Modifier.padding(vertical = 5.dp),
                                color = colorResource(id = R.color.white),
                                fontSize = 17.sp
                            )
                        }
                    }
                }
                // Page 1 asks InputMethodManager for the system input-method picker. That picker
                // only lists input methods already enabled, which is what page 0's settings screen
                // is for.
                1 -> {
                    Column {
                        SafeImagePage(
                            imageName = "tailre02",
                            fallbackImageRes = R.drawable.second_step,
                            contentDescription = "第二个教程图片"
                        )
                        // 弹出输入法选择框，切换输入法
                        Button(
                            onClick = {
                                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.showInputMethodPicker()
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                        ) {
                            Text(
                                text = "\u7b2c\u4e8c\u6b65 \u5207\u6362\u5230\u66b4\u51fb\u8f93\u5165\u6cd5",
                                modifier = Modifier.padding(vertical = 5.dp),
                                color = colorResource(id = R.color.white),
                                fontSize = 17.sp
                            )
                        }
                    }
                }
            }
        }

        // 底部“下一步”按钮 - 根据页面显示不同内容
        Button(
            onClick = {
                if (pagerState.currentPage == 0) {
                    // 第一页：滚动到下一页
                    coroutineScope.launch {
                        // The scroll runs inside the coroutine and moves currentPage to 1, which
                        // recomposes the label. A click made before the page has changed still
                        // reads 0 and simply starts another scroll to page 1.
                        pagerState.animateScrollToPage(1)
                    }
                } else {
                    // 第二页：跳转到主页
                    navController.navigate("/home") {
                        // Removing "/start" (inclusive) from the back stack means Back from
                        // the main page leaves the app instead of reopening this guide.
                        popUpTo("/start") { inclusive = true }
                        // The home page under it is the one shown again, not a second copy.
                        launchSingleTop = true
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentPadding = PaddingValues(vertical = 16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.red))
        ) {
            // The label reads the same currentPage that the click handler checks. A user who
            // swipes to page 1 therefore sees the final label, and one click takes the navigation
            // branch without scrolling first.
            Text(
                text = when (pagerState.currentPage) {
                    // Any index other than 1, including this 0, gets the "next" label.
                    0 -> "下一步"
                    1 -> "开始使用暴冲输入法"
                    else -> "下一步"
                },
                fontSize = 17.sp,
                color = colorResource(id = R.color.white)
            )
        }
    }
}
