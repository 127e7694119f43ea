package com.quavolix.xukej.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.quavolix.xukej.room.entity.TagEntity
import com.quavolix.xukej.ui.navigation.navigateSingleTop

// Lays the tags out three per row; only every third item emits a row.
internal fun LazyListScope.HomePageTagRowItem(
    items: List<TagEntity>,
    mouthsList: State<List<TagEntity>>,
    nav: NavHostController,
) =
    itemsIndexed(items) { index, entity ->
        HomeTagRow(index = index, it = entity, data = mouthsList.value, nav = nav)
    }

/**
 * The row that starts at index: the tag there and the next two of data. A tap opens the tag's
 * category.
 */
@Composable
fun HomeTagRow(index: Int, it: TagEntity, data: List<TagEntity>, nav: NavHostController) {
        if (index % 3 == 0) {
            // Items whose index is not a multiple of three emit nothing.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 25.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            )
            {
                // Always three slots, so every row splits its width the same way. A slot past the
                // end of data becomes an empty weighted Spacer.
                repeat(3) { columnIndex ->
                    if (index + columnIndex < data.size)
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(7.dp))
                                .background(Color.White)
                                .clickable { nav.navigateSingleTop("/replacement_category/${data[index + columnIndex].id}") }
                                .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The text comes from data, not the row's own tag, so the bounds check
                            // above is against data's size.
                            Text(
                                text = data[index + columnIndex].tagName,
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.Black,
                                fontSize = 14.sp,
                            )
                        }
                    else Spacer(modifier = Modifier.weight(1f))
                }
            }
            // A 16 dp gap follows a row only when a later row exists. With 7 tags, rows start at
            // 0, 3 and 6, and only the first two get the gap.
            if (index + 3 < data.size) Spacer(modifier = Modifier.height(16.dp))
        }
}
