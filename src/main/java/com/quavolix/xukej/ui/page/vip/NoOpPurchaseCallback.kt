/*
 * Purchase status callback that ignores every status value it receives.
 */
package com.quavolix.xukej.ui.page.vip

internal object NoOpPurchaseCallback : (Int) -> Unit {
    override fun invoke(status: Int) = Unit
}
