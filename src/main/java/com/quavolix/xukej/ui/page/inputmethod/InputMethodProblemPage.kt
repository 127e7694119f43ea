/*
 * Shows a full-screen help page: a header with a back icon and a centered title, then a scrolling
 * list of question cards read from the view model's inputMethodProblemList flow. Each card shows
 * its question and an icon, and a tap reveals the solution text with an animated expand and fade.
 * The expanded flag is kept per card, only in composition. Because the list is collected as state,
 * each new emission recomposes the list with the new items.
 */
package com.quavolix.xukej.ui.page.inputmethod

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.quavolix.xukej.R
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.back

/**
 * model defaults to viewModel(), so the page gets the instance scoped to the current owner unless
 * a caller passes one. nav is used only by the back icon.
 */
@Composable
fun InputMethodProblemPage(
    nav: NavHostController,
    model: InputMethodProblemViewModel = viewModel()
) {
    // Each element must expose the problem and solution strings that the card below reads.
    val inputMethodProblems by model.inputMethodProblemList.collectAsState()

    // Logged once per visit, not on each recomposition (such as each change of the list).
    LaunchedEffect(Unit) { LogPost.eventLog("键盘常见问题页面") }

    Column(modifier = Modifier
        .fillMaxSize()
        .background(colorResource(R.color.white))) {
        // The 50dp gap above the header is fixed and takes no system bar insets into account.
        Spacer(Modifier.height(50.dp))
        // The icon and the title overlap in one Box. The title fills the whole width and centers
        // itself, so its position does not depend on the icon's width.
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)) {
            // Remembered so the same source survives recomposition. With indication = null, taps
            // on the icon show no ripple.
            val backSource = remember {
                MutableInteractionSource()
            }
            Icon(
                painterResource(R.mipmap.icon_back_black),
                "",
                tint = Color.Unspecified,
                modifier = Modifier
                    .padding(start = 18.dp)
                    .clickable(
                        interactionSource = backSource,
                        indication = null
                    ) { back(nav) })
            Text(
                "常见问题",
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(Alignment.CenterHorizontally),
                color = Color.Black,
                fontSize = 20.sp
            )
        }
        // A grey backdrop behind the white cards. Together with the 10dp spacing and padding
        // below, it shows as gaps between the cards.
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white_f2))) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 13.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Items are addressed by index only, so each remembered isExpanded belongs to a
                // position, not to a problem. If the list changes, an open card stays open at that
                // index. Plain remember state is also dropped when a card leaves composition after
                // scrolling away, so it comes back folded.
                items(inputMethodProblems.size) { index ->
                    val problem = inputMethodProblems[index]
                    var isExpanded by remember {
                        mutableStateOf(false)
                    }
                    val source = remember {
                        MutableInteractionSource()
                    }
                    // clip runs before background, so the white fill gets the rounded corners.
                    // clickable comes after padding, so only the area inside the 22dp top and
                    // bottom padding reacts to taps.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(7.dp))
                            .background(colorResource(R.color.white))
                            .padding(vertical = 22.dp)
                            .clickable(
                                interactionSource = source,
                                indication = null
                            ) {
                                // Each tap flips the card between folded and expanded. The icon
                                // and the AnimatedVisibility below both read this flag.
                                isExpanded = !isExpanded
                            }
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                        ) {
                            // The title and the icon share a Box. The icon is drawn over the
                            // title's row at the center of the end edge, and the title's 20dp end
                            // padding is the only room kept for it.
                            Text(
                                problem.problem,
                                modifier = Modifier.padding(
                                    start = 11.dp,
                                    end = 20.dp
                                ),
                                color = Color.Black,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Icon(
                                painter = if (isExpanded) {
                                    painterResource(R.mipmap.icon_expand_yellow)
                                } else {
                                    painterResource(R.mipmap.icon_fold_blue)
                                },
                                "",
                                modifier = Modifier
                                    .padding(end = 11.dp)
                                    .align(Alignment.CenterEnd),
                                tint = Color.Unspecified
                            )
                        }
                        // When folded, the solution is removed from the layout entirely, so the
                        // card's height animates between header only and header plus solution.
                        AnimatedVisibility(
                            isExpanded,
                            enter = expandVertically() + fadeIn(),
                            exit = shrinkVertically() + fadeOut()
                        ) {
                            // The two padding calls stack: 33dp above the text and 17dp on each
                            // side. The positional argument after the modifier is the text color.
                            Text(
                                problem.solution,
                                modifier = Modifier
                                    .padding(
                                        top = 33.dp
                                    )
                                    .padding(horizontal = 17.dp),
                                colorResource(R.color.black_73), fontSize = 13.sp
                            )
                        }
                    }
                }
            }
        }
    }
}
