/*
 * Draws the VIP banner item: a full-width image with a white button laid over its right edge.
 * Tapping the button navigates to the open-VIP page, and the button label switches with the VIP
 * state passed in.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.quavolix.xukej.R

@Composable
fun LazyItemScope.VipBanner(
    nav: NavHostController,
    isVip: State<Boolean>
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 13.dp, end = 13.dp, top = 30.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // FillWidth scales the image to the box width and keeps its aspect ratio, so the image
        // sets the box height and thus where CenterEnd puts the button.
        Image(
            painter = painterResource(R.mipmap.icon_mine_open_vip),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        // A new NavigateToOpenVip is created on each recomposition; it holds only the controller,
        // so every instance goes to the same route.
        Button(
            onClick = NavigateToOpenVip(nav),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 20.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White)
        ) {
            // The State object itself is passed down, so only the label reads its value.
            VipButtonLabel(isVip)
        }
    }
}
