/*
 * Supplies a MutableInteractionSource that drops every interaction, so collectors of its
 * interactions flow, such as an indication drawing ripples, never receive presses.
 */
package com.quavolix.xukej.ui.navigation

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * 创建一个不产生水波纹效果的交互源
 *
 * 这个类实现了 MutableInteractionSource 接口，但不执行任何操作，
 * 用于在需要禁用水波纹效果的地方使用。
 */
class NoRippleInteractionSource : MutableInteractionSource {
    override val interactions: Flow<Interaction> = emptyFlow()

    override suspend fun emit(interaction: Interaction) {
        // 不执行任何操作，忽略所有交互
    }

    /**
     * Returns false for each interaction, reporting it as not emitted.
     */
    override fun tryEmit(interaction: Interaction): Boolean = false
}
