/*
 * Renders one category row inside a lazy list: a white rounded card with the category name, its
 * phrase count and a right arrow, preceded in edit mode by a selection icon. Tapping the row goes
 * through OpenCategoryAction, which navigates only outside edit mode. Tapping the icon goes
 * through ToggleCategoryAction, which flips this category's entry in the shared selection map and
 * keeps selectedPositions in step by index. It then passes the map, the select-all flag and the
 * full phrase map to updateAllSelectedState. All state is owned by the caller; the row keeps only
 * remembered interaction sources.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity

/**
 * 替换短语分类项
 *
 * @param isEdit 是否为编辑模式
 * @param nav 导航控制器
 * @param category 分类实体
 * @param categorySelectionStates 分类选择状态
 * @param selectedPositions 选中的分类位置
 * @param index 分类索引
 * @param isSelectedAll 是否全选
 * @param myReplacementList 所有替换短语列表
 * @param replacementList 当前分类的替换短语列表
 */
@Composable
fun LazyItemScope.ReplacementCategoryItem(
    isEdit: MutableState<Boolean>,
    nav: NavHostController,
    category: TagEntity,
    categorySelectionStates: MutableState<Map<TagEntity, Boolean>>,
    selectedPositions: MutableList<Int>,
    index: Int,
    isSelectedAll: MutableState<Boolean>,
    myReplacementList: State<Map<TagEntity, List<SentenceEntity>>>,
    replacementList: List<SentenceEntity>
) {
    // Remembered so the same source survives recomposition; paired with a null indication, the
    // row's clicks show no ripple or other visual feedback.
    val interactionSource = remember { MutableInteractionSource() }

    // A new OpenCategoryAction is built on every recomposition and reads the edit flag when it is
    // clicked, so it follows the current mode.
    Row(
        Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = OpenCategoryAction(isEdit, nav, category)
            ),
        Arrangement.Start,
        Alignment.CenterVertically
    ) {
        // Reading isEdit.value here makes the row recompose when edit mode toggles, adding or
        // removing the selection icon.
        if (isEdit.value) {
            // A category missing from the map counts as unselected, so an empty map shows every
            // row unselected.
            val isSelected = categorySelectionStates.value[category] ?: false

            val icon = painterResource(
                if (isSelected) R.mipmap.icon_selected_blue else R.mipmap.icon_un_selected_white
            )
            // This source is remembered inside the edit-mode branch, so it is dropped when edit
            // mode ends and created anew when it returns.
            val interactSource = remember { MutableInteractionSource() }

            // A Color.Unspecified tint keeps the image's own colours instead of applying the
            // default content colour; the arrow icon below does the same.
            Icon(
                painter = icon,
                contentDescription = "",
                Modifier
                    .padding(start = 18.dp)
                    .clickable(
                        interactionSource = interactSource,
                        indication = null,
                        onClick = ToggleCategoryAction(
                            categorySelectionStates,
                            category,
                            selectedPositions,
                            index,
                            isSelectedAll,
                            myReplacementList
                        )
                    ),
                tint = Color.Unspecified,
            )
        }

        // The card fills the remaining width, and clip comes before background so the white fill
        // takes the 7 dp rounded corners.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 13.dp)
                .clip(RoundedCornerShape(7.dp))
                .background(colorResource(id = R.color.white)),
            Arrangement.SpaceBetween,
            Alignment.CenterVertically
        ) {
            // The count comes from replacementList, not myReplacementList; for example, a tag
            // named Work with 3 phrases shows Work(3).
            Text(
                text = "${category.tagName}(${replacementList.size})",
                modifier = Modifier
                    .padding(vertical = 20.dp)
                    .padding(start = 14.dp),
                color = colorResource(id = R.color.black_29),
                fontSize = 17.sp
            )

            Icon(
                painter = painterResource(R.mipmap.icon_arrow_round_right),
                contentDescription = "",
                Modifier.padding(end = 10.dp),
                tint = Color.Unspecified
            )
        }
    }
}
