/*
 * Action that passes the fixed code 2 to Utils.toWeb when invoked.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.utils.Utils

internal object OpenUserAgreementAction : () -> Unit {
    override fun invoke() {
        Utils.toWeb(2)
    }
}
