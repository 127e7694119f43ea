/*
 * Renders the submit button of the report page as one lazy-list item: a full-width black pill
 * labelled "提交" inside a box padded 74dp sideways and 40dp vertically. Tapping it calls
 * ReportViewModel.submit and passes a callback that pops the navigation back stack. The view model
 * calls that callback only after the request succeeds.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavolix.xukej.R

@Composable
internal fun LazyItemScope.submitSection(viewModel: ReportViewModel, nav: NavHostController) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 74.dp, vertical = 40.dp),
        contentAlignment = Alignment.TopStart

    ) {
        // remember keeps one interaction source across recompositions instead of handing clickable
        // a new one on every redraw.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // Modifier order matters here. Clip comes before background, so the black fill gets the
        // 25dp rounded corners. Padding comes after clickable, so the tap area includes the 15dp
        // vertical padding. The null indication means a tap shows no ripple.
        Text(
            text = "提交", modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(25.dp))
                .background(colorResource(id = R.color.black))
                .clickable(interactionSource, null, onClick = {
                    viewModel.submit { nav.popBackStack() }
                })
                .padding(vertical = 15.dp),
            color = colorResource(id = R.color.white),
            fontSize = 17.sp,
            textAlign = TextAlign.Center,
        )
    }
}
