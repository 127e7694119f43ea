/*
 * Click callback for a sentence row that, outside edit mode, opens the edit-or-delete route with
 * the sentence text, tag id and sentence id as query parameters.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.ui.navigation.navigateSingleTop
import android.net.Uri

class EditOrDeleteSentenceAction(
    private val isEdit: MutableState<Boolean>,
    private val sentence: SentenceEntity,
    private val tagId: Int,
    private val nav: NavHostController
) : () -> Unit {
    override fun invoke() {
        // When isEdit is true, invoking this does nothing.
        if (!isEdit.value) {
            // Encoding keeps characters such as & or = from breaking the query string; spaces
            // become %20, which navigation decodes back.
            val encodedSentence = Uri.encode(sentence.sentence)
            nav.navigateSingleTop(
                "/edit_or_delete/true/1?" +
                    "content=$encodedSentence&tagId=$tagId&sentenceId=${sentence.id}"
            )
        }
    }
}
