package com.quavolix.xukej.ui.page.edit

import androidx.compose.runtime.State

import com.quavolix.xukej.base.event.EditOrDeleteEvent

/**
 * 文本内容变化操作
 *
 * 对输入内容进行长度校验，超出最大限制则忽略更新，否则将新内容发送给 ViewModel。
 *
 * @property maxCharLimit 最大字符数限制
 * @property viewModel 编辑页面 ViewModel
 * @property editContent 当前编辑内容状态
 */
internal class ContentChangeAction(
    private val maxCharLimit: Int,
    private val viewModel: EditOrDeleteViewModel,
    private val editContent: State<String>
) : (String) -> Unit {
    /**
     * Over-limit text is rejected whole rather than truncated, leaving the ViewModel's content
     * unchanged; with a limit of 10, ten characters pass and eleven are dropped.
     */
    override operator fun invoke(it: String) {
        // 校验新输入内容的长度，避免超限内容被写入 ViewModel
        if (it.length <= maxCharLimit) {
            // 长度合法时再更新状态
            viewModel.handleEvent(EditOrDeleteEvent.EditOrDeleteContentChangeEvent(it))
        }
    }
}
