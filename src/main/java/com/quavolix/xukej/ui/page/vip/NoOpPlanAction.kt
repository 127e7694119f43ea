/*
 * Zero-argument action that does nothing when invoked.
 */
package com.quavolix.xukej.ui.page.vip

internal object NoOpPlanAction : () -> Unit {
    override fun invoke() = Unit
}
