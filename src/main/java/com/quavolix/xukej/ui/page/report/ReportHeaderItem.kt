/*
 * Draws the report page header, with a back icon at the top start and a title centered across the
 * width. A tap on the icon runs ReportBackAction.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavolix.xukej.R

/**
 * @description : 标题
 *
 * The LazyItemScope receiver is unused. Icon and title are stacked in the same Box.
 */
@Composable
internal fun LazyItemScope.reportHeader(navController: NavHostController) {
    // The title fills the full width and then centers itself with wrapContentWidth. Because of
    // this, it stays centered on the whole row whatever the icon's 18dp start padding.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        //icon
        val interactionSource = remember { MutableInteractionSource() }
        // The remembered interaction source and null indication make the icon clickable with no
        // ripple or other press feedback. The empty contentDescription leaves the icon without an
        // accessibility label, and Color.Unspecified keeps the drawable's own colors.
        Icon(
            painter = painterResource(id = R.mipmap.icon_back_black),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 18.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = ReportBackAction(navController)
                ),
            tint = Color.Unspecified
        )
        //标题
        Text(
            text = "投诉举报",
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally),
            color = Color.Black,
            fontSize = 20.sp,
        )
    }
}
