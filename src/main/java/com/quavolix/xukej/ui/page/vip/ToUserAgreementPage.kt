/*
 * Callback that opens the web page that Utils.toWeb selects with 2.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.utils.Utils

/**
 * 跳转到网页（类型 2）
 */
object ToUserAgreementPage : () -> Unit {

    override fun invoke() {
        Utils.toWeb(2)
    }
}
