/*
 * Keeps the home screen's tag list in a StateFlow, cut down to at most nine tags, by collecting
 * the repository's tag Flow. Collection starts when the view model is built and starts again on a
 * refresh event. Each restart cancels the collector before it, so only one coroutine writes the
 * state.
 */
package com.quavolix.xukej.ui.page.home

import androidx.lifecycle.viewModelScope

import com.quavolix.xukej.base.event.HomeEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.room.entity.TagEntity

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val repository: HomeRepository
) : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {
    // 标签列表数据

    private val _mouthReplacement = MutableStateFlow<List<TagEntity>>(emptyList())
    /**
     * A read-only view of the backing flow, so the UI can observe the list but cannot set it.
     */
    val mouthReplacement: StateFlow<List<TagEntity>>
        get() = _mouthReplacement.asStateFlow()

    // The collector of the tags; a refresh cancels the one before.
    private var refreshJob: Job? = null

    init {
        refreshReplacement()
    }

    /**
     * This is a statement-form when with no else branch, so any other UIEvent is ignored.
     */
    override fun handleEvent(event: UIEvent) {
        when (event) {

            is HomeEvent.PastePermission -> {
                pastePermission()
            }

            is HomeEvent.ReplacementRefreshEvent -> {
                refreshReplacement()
            }
        }
    }

    private fun refreshReplacement() {
        // Without this cancel, every refresh would add another live collector, and several of them
        // would race to write the same list.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            // collect suspends for as long as the flow emits, until the job is cancelled or
            // viewModelScope is cleared. Each emission replaces the list: 12 tags keep the first
            // 9, 5 tags keep all 5, and an empty list stays empty.
            repository.getAllCategories()
                .collect {
                    // 最多展示 9 个标签
                    it.takeIf { t ->
                        t.size > 9
                    }?.let { t ->
                        _mouthReplacement.value = t.take(9)
                    } ?: kotlin.run {
                        _mouthReplacement.value = it
                    }
                }
        }

    }

    private fun pastePermission() {

    }
}
