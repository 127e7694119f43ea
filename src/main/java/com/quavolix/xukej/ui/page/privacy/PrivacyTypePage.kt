/*
 * Renders a scrollable list screen: a white header with a back icon and a centred title, then one
 * tappable row for each entry in the view model's types flow. PrivacyTypePage collects that flow
 * as state, so the list is redrawn whenever it emits. It hands each pair to PrivacyTypeItem, which
 * shows the first value as a heading and the second as a subtitle. A tap on a row navigates to a
 * details route built from the row's position, not its text, so that index matches an entry only
 * while the order of types stays the same.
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
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.Divider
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
fun PrivacyTypePage(nav: NavHostController, model: PrivacyViewModel = viewModel()) {
    // Each emission replaces titles and recomposes the list; entries are read as pairs through
    // first and second.
    val titles by model.types.collectAsState()

    // Logged once per visit, not on each recomposition (such as each emission of types).
    LaunchedEffect(Unit) { LogPost.eventLog("个人信息收集清单") }
    // This background shows behind the row headings, which draw no background of their own, while
    // the header and the subtitle rows paint white over it.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white_eef1fc))
    ) {
        // The header is the first lazy item, so it scrolls away with the rows instead of staying
        // pinned.
        item {
            // Icon and title overlap in the Box; because the title spans the full width and
            // centres itself, it stays centred whatever the icon's width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(
                        top = 50.dp,
                        bottom = 10.dp
                    )
            ) {
                // With indication set to null, taps on the back icon show no ripple; the
                // interaction source is remembered so it survives recomposition.
                Icon(
                    painter = painterResource(id = R.mipmap.icon_back_black),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                back(nav)
                            }
                        ),
                    tint = Color.Unspecified
                )

                Text(
                    text = "个人信息收集清单",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 20.sp
                )
            }
        }

        // The item count follows titles.size, so an empty list shows only the header; for example,
        // tapping the third row navigates to "/privacy_details/2".
        items(titles.size) { index ->
            PrivacyTypeItem(titles[index].first, titles[index].second, onClick = {
                navigateSingleTop(nav, "/privacy_details/${index}")
            })
        }

    }
}

/**
 * The whole Box is clickable, so a tap on the heading, subtitle or arrow all run onClick; the
 * default does nothing.
 */
@Composable
fun PrivacyTypeItem(title: String, subTitle: String, onClick: () -> Unit = {}) {
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .clickable { onClick.invoke() }
    ) {
        Column {
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp),
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The subtitle is wrapped in its own Row so that SpaceBetween pushes the arrow
                // icon to the far end.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    androidx.compose.material3.Text(
                        text = subTitle,
                        modifier = Modifier.padding(10.dp),
                        color = Color.Black,
                        fontSize = 16.sp
                    )
                }

                androidx.compose.material3.Icon(
                    painter = painterResource(id = R.mipmap.icon_arrow_right_grey),
                    contentDescription = "",
                    modifier = Modifier.padding(10.dp)
                )
            }
            // Every row, the last included, ends with this divider.
            Divider(
                thickness = 1.dp,
                color = colorResource(id = R.color.white_e5)
            )
        }
    }
}
