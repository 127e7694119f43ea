/*
 * Holds the state of a screen that shows one tag and its sentences, and changes it in response to
 * UI events. A category id event fetches the tag and starts collecting that tag's sentences into a
 * state flow, sorted by sortOrder. A refresh event replaces the list and writes each position back
 * through the repository, and a delete event removes sentences by id. Deleted sentences are not
 * removed from the list here; it changes only when the collector emits again.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.lifecycle.viewModelScope
import com.quavolix.xukej.base.event.ReplacementCategoryEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * 描述：ReplacementCategoryViewModel
 */
@HiltViewModel
class ReplacementCategoryViewModel @Inject constructor(private val repository: ReplacementCategoryRepository) :
    BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    /**
     * Empty until the collector's first emission; a refresh event also overwrites it directly.
     */
    private val _replacementContents = MutableStateFlow<List<SentenceEntity>>(emptyList())
    val replacementContents = _replacementContents.asStateFlow()

    /**
     * Null until getTagById returns after a category id event.
     */
    private val _replacementTag = MutableStateFlow<TagEntity?>(null)
    val replacementTag = _replacementTag.asStateFlow()

    // The collector of the contents; loading another category cancels the one before.
    private var contentsJob: Job? = null

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is ReplacementCategoryEvent.ReplacementCategoryIdEvent -> {
                loadReplacementTag(event.categoryId)
            }

            is ReplacementCategoryEvent.RefreshReplacementCategoryEvent -> {
                // Replaces the list as given, then stores each position as its sort order, so the
                // collector in loadReplacementContents emits the same order.
                _replacementContents.value = event.newList
                saveReplacementContents()
            }

            is ReplacementCategoryEvent.DeleteContentEvent -> {
                deleteSentences(event.sentenceIds)
            }
        }
    }

    private fun loadReplacementTag(categoryId: Int) {
        // 加载标签和内容
        viewModelScope.launch {
            // Runs apart from contentsJob, so a later category id does not cancel this lookup.
            _replacementTag.value = repository.getTagById(categoryId)
        }
        loadReplacementContents(categoryId)
    }


    private fun loadReplacementContents(tagId: Int) {
        // Cancelling first leaves one collector writing the list; otherwise collectors for earlier
        // tags would keep overwriting it.
        contentsJob?.cancel()
        contentsJob = viewModelScope.launch {
            // Collection stays active until the next load or until viewModelScope is cleared;
            // every emission replaces the list, sorted ascending by sortOrder.
            repository.getSentencesByTagId(tagId)
                // 排序逻辑
                .map { list ->
                    list.sortedBy {
                        // 按 sortOrder 升序排序
                        it.sortOrder
                    }
                }
                .collect { sortedList ->
                    _replacementContents.value = sortedList
                }
        }
    }

    private fun deleteSentences(sentenceIds: List<Int>) {
        // Deletes ids one after another in a single coroutine; an empty list does nothing.
        viewModelScope.launch {
            sentenceIds.forEach { id ->
                repository.deleteSentence(id)
            }
        }
    }

    private fun saveReplacementContents() {
        _replacementContents.value.let { sentences ->
            sentences.forEachIndexed { index, sentence ->
                viewModelScope.launch {
                    // Each write runs in its own coroutine. For example, the list [id 7, id 3]
                    // stores sortOrder 0 for id 7 and 1 for id 3.
                    repository.updateSortSentence(sentence.id, index)
                }
            }
        }
    }
}
