/*
 * Keeps an ordered in-memory list of tags, loaded from the repository and ending with a
 * placeholder tile. UI events replace the list, save its order or delete a tag. Only deletions
 * reach the database at once; a new order is stored only on the save event. A greenrobot
 * subscription reloads the list whenever a bullet chat is added. A finished save posts a refresh
 * event on the project's own bus.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.lifecycle.viewModelScope
import com.quavolix.xukej.base.event.MostReplacementEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.eventbus.AddBulletChatEvent
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.room.entity.TagEntity
import com.quavolix.xukej.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe

@HiltViewModel
class MostReplacementViewModel @Inject constructor(
    private val repository: MostReplacementRepository,
) : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    // 十次替换列表
    private val _mostReplacementList = MutableStateFlow<List<TagEntity>>(emptyList())
    val mostReplacementList: MutableStateFlow<List<TagEntity>> = _mostReplacementList

    init {
        // The instance receives AddBulletChatEvent from here until onCleared unregisters it, so
        // the bus keeps a reference to it only while it is alive.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        getAllTag()
    }

    override fun onCleared() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    override fun handleEvent(event: UIEvent) {
        // A change event only swaps the in-memory list, and nothing is written until a save event
        // follows.
        when (event) {
            is MostReplacementEvent.MostReplacementChangeEvent -> {
                // 处理10次替换列表变化事件
                 _mostReplacementList.value = event.newList
            }
            is MostReplacementEvent.MostReplacementSaveEvent -> {
                // 处理10次替换列表保存事件
                saveMostReplacementSort()
            }
            is MostReplacementEvent.MostReplacementDeleteEvent -> {
                deleteTag(event.tagId)
            }
        }
    }

    @Subscribe
    fun onEvent(event: AddBulletChatEvent){
        // A reload rebuilds the list from stored orders and drops any reorder that was not saved.
        getAllTag()
    }

    private fun getAllTag(){
        viewModelScope.launch(Dispatchers.IO) {
            // 该分组列表
            val sortedTags = repository.getAllCategories().sortedBy { it.sortOrder }

            // 添加1个分组
            val tagsWithAddTile = sortedTags.toMutableList()
            // The placeholder gets a sortOrder equal to the real tag count, so with three tags it
            // gets 3, one past the last real index.
            tagsWithAddTile.add(
                TagEntity(
                    id = -1,
                    tagName = "十",
                    sortOrder = sortedTags.size
                )
            )

            // The finished list is published on the main dispatcher as a single new value.
            withContext(Dispatchers.Main){
                _mostReplacementList.value = tagsWithAddTile
            }
        }
    }

    // 删除分组
    private fun deleteTag(categoryId: Int) {
        // Each remaining tag keeps its old sortOrder after the delete, so gaps stay until the next
        // save rewrites every order.
        viewModelScope.launch {
            repository.deleteTag(
                tagId = categoryId
            )
            // 更新 StateFlow 中的数据
            _mostReplacementList.update { list ->
                list.filter { it.id != categoryId }
            }
        }
    }

    // 保存 大十次替换列表
    private fun saveMostReplacementSort() {
        viewModelScope.launch {
            // 排除"十"号的按钮，不用拿去保存
            val newTagEntityList = _mostReplacementList.value.filter { it.tagName != "十" }.toList()

            // A tag's position becomes its sort order, so for [A, B, placeholder] A gets 0 and B
            // gets 1. The updates run one after another in this coroutine.
            newTagEntityList.forEachIndexed { index, tag ->
                // 更新排序
                repository.updateSortTag(
                    tagId = tag.id,
                    newSortOrder = index
                )
            }
            // Shown once every order is written.
            ToastUtils.show("保存成功")
            // 刷新列表
            EventBus.sendEvent(ReplacementRefreshDataEvent)
        }
    }
}
