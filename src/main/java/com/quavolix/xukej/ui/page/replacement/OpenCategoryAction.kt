/*
 * Click callback for a category row that navigates to that category's route, but only while the
 * shared edit flag is off.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.quavolix.xukej.room.entity.TagEntity

/**
 * 打开替换短语分类页面行为
 */
class OpenCategoryAction(
    private val isEdit: MutableState<Boolean>,
    private val nav: NavHostController, private val category: TagEntity
) : () -> Unit {
    override fun invoke(){
        if (!isEdit.value) {
            // For example, a category id of 5 gives the route /replacement_category/5.
            nav.navigate("/replacement_category/${category.id}")
        }
    }
}
