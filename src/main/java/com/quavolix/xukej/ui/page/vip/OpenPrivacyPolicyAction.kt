/*
 * Action that passes the fixed code 0 to Utils.toWeb when invoked.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.utils.Utils

internal object OpenPrivacyPolicyAction : () -> Unit {
    override fun invoke() {
        Utils.toWeb(0)
    }
}
