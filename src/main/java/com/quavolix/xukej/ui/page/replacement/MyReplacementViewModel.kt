/*
 * Loads user-added tags, ordered by sortOrder, with their sentences into a map that the
 * replacement page reads as a StateFlow. handleEvent routes each event to a reload, a delete by
 * list position, or a tag insert, and init loads the map once when the ViewModel is created.
 * Deleting and adding both post AddBulletChatEvent on the default EventBus after changing the
 * repository.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.lifecycle.viewModelScope
import com.quavolix.xukej.base.event.MyReplacementEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.eventbus.AddBulletChatEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.greenrobot.eventbus.EventBus

@HiltViewModel
class MyReplacementViewModel @Inject constructor(
    private val repository: MyReplacementRepository
) : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    /**
     * Entries keep LinkedHashMap insertion order, so an entry's index matches the position that
     * deleteReplacementContent receives.
     */
    private val _myReplacementList = MutableStateFlow<Map<TagEntity, List<SentenceEntity>>>(emptyMap())
    val myReplacementList: StateFlow<Map<TagEntity, List<SentenceEntity>>>
        get() = _myReplacementList.asStateFlow()

    init {
        loadReplacementContents()
    }

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is MyReplacementEvent.MyReplacementDeleteEvent -> {
                deleteReplacementContent(event.positions)
            }
            is MyReplacementEvent.MyReplacementAddTagEvent -> {
                addTag(event.tagName)
            }
            is MyReplacementEvent.RefreshMyReplacementEvent -> {
                loadReplacementContents()
            }
        }
    }

    fun loadReplacementContents() {
        viewModelScope.launch(Dispatchers.IO) {
            val allCategories = repository.getAllCategories()

            // Only isUserAdd tags are kept, and sortedBy is stable, so tags with equal sortOrder
            // keep the repository's order.
            var userTags = allCategories.filter { it.isUserAdd }
            userTags = userTags.sortedBy { it.sortOrder }

            val tagsWithSentences = LinkedHashMap<TagEntity, List<SentenceEntity>>()

            for (tag in userTags) {
                val sentences = repository.getSentencesByTagId(tag.id)
                tagsWithSentences[tag] = sentences
            }

            // The finished map is published with a single assignment on the main thread.
            withContext(Dispatchers.Main){
                _myReplacementList.value = tagsWithSentences
            }
        }
    }

    private fun deleteReplacementContent(positions: List<Int>) {
        viewModelScope.launch {
            val currentData = _myReplacementList.value

            // 收集各位置对应的标签
            val tagsToRemove = mutableSetOf<TagEntity>()
            // Each position is an index into the current entry order. An out-of-range index gives
            // null and is skipped, and the set drops repeats. For example, positions [0, 0, 5] on
            // a two-tag map delete only the first tag.
            positions.forEach { position ->
                currentData.entries.elementAtOrNull(position)?.key?.let { tag ->
                    tagsToRemove.add(tag)
                }
            }

            // 创建新的数据副本并更新
            val updatedData = currentData.toMutableMap()
            // Each tag is deleted from the repository and from the copy. The copy then becomes the
            // new flow value, so collectors receive a new map instead of a changed one.
            tagsToRemove.forEach { tag ->
                repository.deleteTag(tag.id)
                updatedData.remove(tag)
            }

            println("删除后的数据："+updatedData)

            // 更新 StateFlow
            _myReplacementList.value = updatedData

            println("删除后的数据_myReplacementList："+_myReplacementList.value)

            EventBus.getDefault().post(AddBulletChatEvent)

        }
    }

    private fun addTag(tagName: String){
        try {
            viewModelScope.launch(Dispatchers.IO) {
                val allCategories = repository.getAllCategories()
                // sortOrder is the count of all tags, including ones that are not user-added, plus
                // one. Three existing tags give 4, and an empty table gives 0.
                if (allCategories.isNotEmpty()){
                    repository.addTag(TagEntity(tagName = tagName, sortOrder = allCategories.size+1, isUserAdd = true))
                }else{
                    repository.addTag(TagEntity(tagName = tagName, sortOrder = 0, isUserAdd = true))
                }

                EventBus.getDefault().post(AddBulletChatEvent)

                // This reload launches its own coroutine, so the new tag appears only after that
                // later query finishes.
                withContext(Dispatchers.Main){
                    loadReplacementContents()
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
}
