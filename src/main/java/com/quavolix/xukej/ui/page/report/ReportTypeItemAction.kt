/*
 * A singleton function object whose invoke does nothing, usable wherever a () -> Unit callback is
 * expected.
 */
package com.quavolix.xukej.ui.page.report

object ReportTypeItemAction : () -> Unit {
    override fun invoke() {
    }
}
