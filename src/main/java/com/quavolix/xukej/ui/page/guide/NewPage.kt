/*
 * Runs a first-launch guide as a full-screen image that follows the page index from NewViewModel.
 * Each tap sends NextEvent to the view model, and the new index then recomposes the image. Both
 * the last tap and the back handler end the guide the same way: they pop the back stack, save
 * "isNew" as false and call onNextClick.
 */
package com.quavolix.xukej.ui.page.guide

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.NewEvent
import com.quavolix.xukej.ui.navigation.back
import com.quavolix.xukej.utils.DataStoreUtil

@Composable
fun NewPage(nav: NavHostController, model: NewViewModel = hiltViewModel(), onNextClick: () -> Unit) {
    val page by model.page.collectAsState()

    // Back is always enabled, so the system back gesture ends the guide from any page instead of
    // stepping back through the pages.
    BackHandler(enabled = true) {
        nav.back()
        DataStoreUtil.saveBoolean("isNew", false)
        onNextClick()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(
                id = when (page) {
                    0 -> R.drawable.new1
                    1 -> R.drawable.new2
                    2 -> R.drawable.new3
                    3 -> R.drawable.new4
                    else -> R.drawable.new5
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    // The fifth image (page 4) is the first page where page > 3, so five taps in
                    // all end the guide.
                    if (page > 3) {
                        nav.back()
                        DataStoreUtil.saveBoolean("isNew", false)
                        onNextClick()
                    } else {
                        model.handleEvent(NewEvent.NextEvent)
                    }
                },
            contentScale = ContentScale.FillBounds
        )
    }
}
