/*
 * Click callback that branches on shared edit state: outside edit mode it opens the edit-or-delete
 * route for the tag, and in edit mode it only raises the delete-dialog flag.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.quavolix.xukej.ui.navigation.navigateSingleTop

class EditOrDeleteNavAction(
    private val isEdit: MutableState<Boolean>,
    private val tagId: Int,
    private val nav: NavHostController,
    private val isDeleteDialogShow: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isEdit.value) {
            nav.navigateSingleTop("/edit_or_delete/false/1?tagId=$tagId")
        } else {
            isDeleteDialogShow.value = true
        }
    }
}
