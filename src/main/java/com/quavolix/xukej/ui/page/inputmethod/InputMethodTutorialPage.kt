/*
 * Shows a full-screen keyboard-setup tutorial: a background image with a back icon over it that
 * leaves the page through the navigation controller. An analytics event is logged when the page is
 * entered.
 */
package com.quavolix.xukej.ui.page.inputmethod

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.quavolix.xukej.R
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.back

/**
 * LaunchedEffect keyed on Unit runs one time while the page stays in the composition, so
 * recomposition does not log the event again.
 */
@Composable
fun InputMethodTutorialPage(
    nav: NavHostController
) {
    // Logged once per visit, not on each recomposition.
    LaunchedEffect(Unit) { LogPost.eventLog("键盘开启教程页面") }
    // Box draws its children in order, so the Icon is drawn on top of the image.
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // FillBounds stretches the image to fill the screen and ignores its aspect ratio.
        Image(
            painter = painterResource(R.mipmap.icon_input_method_open_tutorial_bg),
            "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // The padding comes before clickable, so the padding is not part of the tap target; only
        // the icon itself responds.
        Icon(
            painter = painterResource(R.mipmap.icon_back_black),
            "",
            modifier = Modifier
                .padding(start = 18.dp, top = 50.dp)
                .clickable(
                    remember { MutableInteractionSource() }, null
                ) {
                    // Passes the controller to the shared back helper.
                    back(nav)
                }
        )
    }
}
