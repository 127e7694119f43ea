/*
 * Shared no-op callback; invoking it has no effect.
 */
package com.quavolix.xukej.ui.page.vip

/**
 * VIP项空操作
 */
object VipItemNoOp : () -> Unit {

    override fun invoke() {
        // 不执行任何操作
    }
}
