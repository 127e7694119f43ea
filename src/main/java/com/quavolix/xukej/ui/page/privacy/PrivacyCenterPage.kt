/*
 * Builds the privacy center screen as one scrolling list: a status-bar spacer, a header with a
 * back icon and a centered title, and one row per title from the view model's `titles` flow.
 * Tapping a row either calls `Utils.toWeb(3)` or navigates to `/privacy_type`, depending on the
 * row's text. A page-view event is logged once when the screen enters composition.
 */
package com.quavolix.xukej.ui.page.privacy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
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
import com.quavolix.xukej.utils.Utils

import androidx.compose.material.Icon as MaterialIcon
import androidx.compose.material.Text as MaterialText

/**
 * `titles` is collected as state, so the list recomposes whenever the view model emits a new list.
 */
@Composable
fun PrivacyCenterPage(
    nav: NavHostController,
    model: PrivacyViewModel = viewModel()
) {
    val titles by model.titles.collectAsState()
    // Logged once per visit, not on each recomposition (such as each new titles emission).
    LaunchedEffect(Unit) { LogPost.eventLog("隐私中心") }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white))
    ) {
        item {
            // This spacer has no content of its own, so its height is only the status-bar inset.
            // Because it is a list item, it scrolls away with the content.
            Spacer(modifier = Modifier.statusBarsPadding())
        }
        item {
            Box(modifier = Modifier.fillMaxWidth()) {
                // With `indication = null` and its own interaction source, the back icon shows no
                // ripple. `Color.Unspecified` keeps the drawable's own colors.
                MaterialIcon(
                    painter = painterResource(id = R.mipmap.icon_back_black),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            nav.back()
                        },
                    tint = Color.Unspecified
                )
                // The title fills the whole Box before centering, so it is centered on the screen
                // width, not in the space beside the icon.
                MaterialText(
                    text = "隐私中心",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 20.sp
                )
            }
        }
        // Rows are matched by exact string comparison. Only the literal "SDK共享清单" opens the web
        // page; every other title, including any new one, goes to the same route, and that route
        // carries no argument identifying the row.
        items(titles.size) {
            PrivacyCenterItem(titles[it]) {
                if (titles[it] == "SDK共享清单") {
                    Utils.toWeb(3)
                } else {
                    nav.navigateSingleTop("/privacy_type")
                }
            }
        }
    }
}

@Composable
fun PrivacyCenterItem(title: String, onClick: () -> Unit = {}) {
    // The padding comes before `clickable`, so the 15dp side margins stay outside the touch area
    // and ripple. The default `onClick` does nothing.
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .padding(start = 15.dp, end = 15.dp)
            .clickable {
                onClick.invoke()
            }
    ) {
        Column {
            // `SpaceBetween` pushes the arrow to the far end, whatever the title's length.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp, bottom = 15.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = title,
                        color = Color.Black,
                        fontSize = 16.sp
                    )
                }
                Icon(
                    painter = painterResource(id = R.mipmap.icon_arrow_right_grey),
                    contentDescription = ""
                )
            }

            // The divider sits inside the padded Box, so it is inset 15dp on both sides and drawn
            // under every row, the last one included.
            Divider(
                thickness = 1.dp,
                color = colorResource(id = R.color.white_e5)
            )

        }
    }
}
