/*
 * Singleton no-argument callback that does nothing when invoked.
 */
package com.quavolix.xukej.ui.page.trainers

private object OtherMessageBubbleNoOp : () -> Unit {
    override fun invoke() {}
}
