/*
 * Shows a static about page: the version name is read from the view model as state, and a centred
 * column holds a header row, the app icon, the app name and the version line. The view model comes
 * from Hilt by default, so callers only need to pass the nav controller. The back icon is the
 * page's only interactive element.
 */
package com.quavolix.xukej.ui.page.us

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.ui.navigation.back

/**
 * 关于我们: the app's icon, name and version, with a back button.
 */
@Composable
fun AboutUsPage(nav: NavHostController, model: AboutUsViewModel = hiltViewModel()) {
    // With no initial value given, collectAsState starts from the flow's current value. The
    // version line recomposes each time the flow emits.
    val versionName by model.versionName.collectAsState()
    // statusBarsPadding keeps the header out from under the status bar. The column's horizontal
    // centring places the icon and both texts; the header Box fills the full width.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title fills the whole Box and is centred with wrapContentWidth, so it is centred on
        // the screen rather than in the space to the right of the back icon.
        Box(modifier = Modifier.fillMaxWidth()) {
            Icon(
                painter = painterResource(id = R.mipmap.icon_back_black),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 18.dp)
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        nav.back()
                    },
                tint = Color.Unspecified
            )
            Text(
                text = "关于我们",
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(Alignment.CenterHorizontally),
                color = Color.Black,
                fontSize = 20.sp
            )
        }
        // Padding comes before size, so the 60dp gap lies outside the 80dp square, and the clip
        // rounds only the image's own corners.
        Image(
            painter = painterResource(id = R.mipmap.icon_launcher),
            contentDescription = "",
            modifier = Modifier
                .padding(top = 60.dp)
                .size(80.dp)
                .clip(RoundedCornerShape(16.dp))
        )
        Text(text = "暴冲输入法", modifier = Modifier.padding(top = 15.dp), color = Color.Black, fontSize = 18.sp)
        // For example, a versionName of "1.2.0" is shown as "版本号：V1.2.0".
        Text(text = "版本号：V$versionName", modifier = Modifier.padding(top = 8.dp), color = Color.Gray, fontSize = 14.sp)
    }
}
