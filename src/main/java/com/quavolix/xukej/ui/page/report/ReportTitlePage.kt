/*
 * Shows a full-screen list of report categories from the view model's titles and opens a
 * per-category route when one is tapped. The page collects titles as state, so each new list
 * redraws the rows. Each row shows only the first part of its pair, and that same string,
 * URI-encoded, becomes the route segment. A header row holds a back icon and a centred page title,
 * and an analytics event is posted when the page is first composed.
 */
package com.quavolix.xukej.ui.page.report

import android.net.Uri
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
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.back
import com.quavolix.xukej.ui.navigation.navigateSingleTop

@Composable
fun ReportTitlePage(nav: NavHostController, model: ReportViewModel = viewModel()) {

    // Each emitted list recomposes the page, so the number of rows always matches the latest
    // titles.
    val titles by model.titles.collectAsState()
    // Logged once per visit, not again on each recomposition or new emission of titles.
    LaunchedEffect(Unit) { LogPost.eventLog("举报类型标题") }
    LazyColumn(modifier = Modifier
        .fillMaxSize()
        .background(colorResource(R.color.white))) {
        item {
            ReportTitlePageItems.topSpacer(this)
        }
        item {
            // Both children are laid out from the top-start corner. The text fills the width and
            // centres itself, so the heading stays centred whatever the icon's width.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                androidx.compose.material.Icon(
                    painter = painterResource(id = R.mipmap.icon_back_black),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 18.dp)
                        .clickable(interactionSource = remember {
                            MutableInteractionSource()
                        }, indication = null) { back(nav) },
                    tint = Color.Unspecified
                )
                androidx.compose.material.Text(
                    text = "投诉举报",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally), color = Color.Black,
                    fontSize = 20.sp
                )
            }
        }
        // Uri.encode keeps a title as one path segment. For example, "a/b c" becomes "a%2Fb%20c",
        // so a slash inside a title cannot split the route.
        items(titles.size) {
            ReportTitleItem(titles[it], onClick = {
                navigateSingleTop(nav, "/report/${Uri.encode(titles[it].first)}")
            })
        }
    }

}


/**
 * Only title.first is drawn, and the list in title.second is not read here. The default onClick
 * does nothing.
 */
@Composable
fun ReportTitleItem(title: Pair<String, List<String>>, onClick: () -> Unit = {}) {

    // Because clickable comes after padding, the 15dp side margins are outside the touch area.
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .padding(start = 15.dp, end = 15.dp)
            .clickable(onClick = onClick)
    ) {
        Column {
            // SpaceBetween pins the label to the left and the arrow to the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 15.dp,
                        bottom = 15.dp
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text(text = title.first, color = Color.Black, fontSize = 16.sp)
                }
                Icon(painter = painterResource(id = R.mipmap.icon_arrow_right_grey), contentDescription = "")
            }

            // The divider sits inside the padded box, so it is inset 15dp on both sides like the
            // row.
            Divider(thickness = 1.dp, color = colorResource(id = R.color.white_e5))

        }


    }

}
