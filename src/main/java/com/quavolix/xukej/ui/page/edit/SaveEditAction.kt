package com.quavolix.xukej.ui.page.edit

import com.quavolix.xukej.base.event.EditOrDeleteEvent

/**
 * 保存编辑操作
 *
 * 发送 [EditOrDeleteEvent.EditOrDeleteSaveEvent] 事件交由 ViewModel 处理。
 *
 * @property viewModel 编辑页面 ViewModel
 */
internal class SaveEditAction(
    private val viewModel: EditOrDeleteViewModel
) : () -> Unit {
    /**
     * The save event is an object with no payload, so the ViewModel must rely on state it already
     * holds.
     */
    override operator fun invoke() {
        viewModel.handleEvent(EditOrDeleteEvent.EditOrDeleteSaveEvent)
    }
}
