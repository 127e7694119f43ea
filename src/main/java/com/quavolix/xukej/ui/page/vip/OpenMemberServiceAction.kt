/*
 * Action that passes the fixed code 1 to Utils.toWeb when invoked.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.utils.Utils

internal object OpenMemberServiceAction : () -> Unit {
    override fun invoke() {
        Utils.toWeb(1)
    }
}
