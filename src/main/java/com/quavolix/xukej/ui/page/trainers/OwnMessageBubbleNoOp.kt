/*
 * Stateless singleton callback with no arguments; invoking it has no effect.
 */
package com.quavolix.xukej.ui.page.trainers

private object OwnMessageBubbleNoOp : () -> Unit {
    override fun invoke() {}
}
