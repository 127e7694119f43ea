/*
 * Renders a scrollable privacy page with three parts: a header holding a back icon and a title, a
 * section heading, and then one row per entry in the view model's details list. The page collects
 * details and clickIndex from PrivacyViewModel as state, so a change to either one recomposes the
 * list. Tapping a row sends a PrivacyIndexChangedEvent carrying that row's index to the view
 * model. The row whose index equals clickIndex shows its content lines below the divider.
 */
package com.quavolix.xukej.ui.page.privacy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.PrivacyEvent
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.back

@Composable
fun PrivacyDetailsPage(nav: NavHostController, type: Int, viewModel: PrivacyViewModel = viewModel()) {
    // Collected as Compose state, so the page recomposes whenever the view model publishes a new
    // details list.
    val details by viewModel.details.collectAsState()
    val clickIndex by viewModel.clickIndex.collectAsState()
    // Logged once per visit, not on each recomposition of the page.
    LaunchedEffect(Unit) { LogPost.eventLog("隐私中心") }
    // Unlike the log call above, this runs on every recomposition, including each one caused by a
    // change to details or clickIndex.
    viewModel.setType(type)
    LazyColumn(modifier = Modifier
        .fillMaxSize()
        .background(colorResource(id = R.color.white_eef1fc))) {
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(top = 50.dp, bottom = 10.dp)
            ) {
                // Material Icon with Color.Unspecified tint draws the drawable in its own colors
                // instead of tinting it.
                androidx.compose.material.Icon(
                    painter = painterResource(id = R.mipmap.icon_back_black),
                    contentDescription = "",
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .padding(start = 18.dp)
                        .clickable(indication = null, interactionSource = remember {
                            MutableInteractionSource()
                        }) { nav.back() }
                )
                // Fills the full width and centers itself, so the title stays centered across the
                // whole header while the back icon overlaps it at the start of the Box.
                androidx.compose.material.Text(
                    text = "个人信息收集清单",
                    color = Color.Black,
                    fontSize = 20.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally)
                )
            }
        }
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 15.dp, top = 15.dp, end = 15.dp)
            ) {
                Text(
                    text = "第三方SDK清单",
                    modifier = Modifier,
                    color = Color.Black,
                    fontSize = 20.sp,
                )
            }
        }
        // Items are keyed by position, so the lambda's it is the row index that is compared
        // against clickIndex.
        items(details.size) {
            PrivacyDetailsItem(data = details[it], isSel = clickIndex == it) {
                // The onClick lambda takes no parameter, so it here is still the items index
                // captured from the enclosing lambda.
                viewModel.handleEvent(PrivacyEvent.PrivacyIndexChangedEvent(it))
            }
        }
    }
}

/**
 * Draws a white title row with a trailing arrow, then a divider, then the content lines only when
 * isSel is true. The Box's clickable covers the whole item, including any expanded lines.
 */
@Composable
fun PrivacyDetailsItem(data: PrivacyViewModel.CollectData, isSel: Boolean, onClick: () -> Unit = {}) {
    Box(modifier = Modifier
        .wrapContentHeight()
        .clickable { onClick() }) {
        Column {
            Row(modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Text(text = data.title,
                        color = Color.Black,
                        fontSize = 16.sp,
                        modifier = Modifier.padding(start = 15.dp, top = 15.dp, bottom = 15.dp))
                }
                Icon(painter = painterResource(id = R.mipmap.icon_arrow_right_grey),
                    modifier = Modifier.padding(end = 15.dp),
                    contentDescription = "")
            }
            Divider(thickness = 1.dp, modifier = Modifier.padding(start = 15.dp, end = 15.dp), color = colorResource(id = R.color.white_e5))
            // When isSel is false, or when content is empty, nothing is drawn below the divider.
            // Each pair (a, b) is rendered as one line reading "a:b".
            if (isSel) data.content.forEach {
                androidx.compose.material.Text(text = "${it.first}:${it.second}",
                    color = colorResource(id = R.color.black_79),
                    fontSize = 12.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 15.dp, end = 15.dp, top = 5.dp, bottom = 5.dp))
            }
        }
    }
}
