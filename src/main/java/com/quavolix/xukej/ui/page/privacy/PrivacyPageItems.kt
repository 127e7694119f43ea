/*
 * Stores the composable bodies of individual LazyColumn items for the privacy screens, grouped
 * into one nested object per page. Each item is a mutable property holding a LazyItemScope lambda,
 * so a list can place it with item { } and other code can swap in a different body.
 */
package com.quavolix.xukej.ui.page.privacy

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object PrivacyPageItems
{
    object PrivacyCenter
    {
        // Draws only a fixed 50dp gap at the top of the privacy center list.
        var topSpacer: @Composable (LazyItemScope.() -> Unit) =
                {
                        Spacer(Modifier.height(50.dp))
                    }
    }
    object PrivacyDetails
    {
        // Title row of the collection list, in 14sp black text across the full width, inset 15dp
        // at the start and 10dp above and below.
        var collectListHeader: @Composable (LazyItemScope.() -> Unit) =
                {
                        val fontSize = 14.sp
                        val color = Color.Black
                        val modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 15.dp,end = 0.dp,top = 10.dp,bottom = 10.dp)
                        Text(
                            "个人信息收集清单",
                            modifier = modifier,
                            color = color,
                            fontSize = fontSize
                        )
                    }
    }
}
