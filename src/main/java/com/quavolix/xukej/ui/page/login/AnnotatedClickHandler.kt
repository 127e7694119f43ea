/*
 * Maps a tap offset in the agreement text to a web page: each tag is looked up over a zero-width
 * range at the offset, and a match calls Utils.toWeb.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.ui.text.AnnotatedString
import com.quavolix.xukej.utils.Utils

/**
点击事件处理器
 */
internal class AnnotatedClickHandler(
    private val styleText: AnnotatedString,
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        styleText
            .getStringAnnotations("onClickOne", offset, offset)
            .firstOrNull()?.let {
                Utils.toWeb(2)
            }
        // Only the first annotation for each tag at the offset is used; an offset outside every
        // tagged range does nothing.
        styleText
            .getStringAnnotations("onClickTwo", offset, offset)
            .firstOrNull()?.let {
                Utils.toWeb(0)
            }


    }
}
