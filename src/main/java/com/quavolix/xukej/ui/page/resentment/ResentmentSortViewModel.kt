/*
 * Holds the order of resentment entries for a sort screen. The list loads once from the
 * repository, sorted by stored order. Change events replace it in memory, and a save event writes
 * each entry's position back as its sort order.
 */
package com.quavolix.xukej.ui.page.resentment

import androidx.lifecycle.viewModelScope
import com.quavolix.xukej.base.event.ResentmentSortEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.room.entity.ResentmentEvent
import com.quavolix.xukej.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ResentmentSortViewModel @Inject constructor(
    private val repository: ResentmentRepository
) : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    private val _resentmentList = MutableStateFlow<List<ResentmentEvent>>(emptyList())
    val resentmentList: StateFlow<List<ResentmentEvent>> = _resentmentList.asStateFlow()

    init {
        loadResentments()
    }

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is ResentmentSortEvent.ResentmentSortChangeEvent -> {
                // Replaces the in-memory list only; nothing reaches the database until a save
                // event arrives.
                _resentmentList.value = event.newList
            }
            is ResentmentSortEvent.ResentmentSortSaveEvent -> {
                saveResentmentSort()
            }

            else -> {}
        }
    }

    private fun loadResentments() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = repository.getAllResentments()
            // Kotlin's sortedBy is stable, so entries sharing a sortOrder keep the order the DAO
            // returned them in.
            _resentmentList.value = list.sortedBy { it.sortOrder }
        }
    }

    private fun saveResentmentSort() {
        viewModelScope.launch {
            // Each entry's index becomes its sortOrder, renumbering from zero: a list [B(sortOrder
            // 7), A(sortOrder 3)] is stored as B=0, A=1.
            _resentmentList.value.forEachIndexed { i, resentment ->
                repository.updateResentmentSortOrder(resentment.id, i)
            }
            // Shown once every order is written.
            ToastUtils.show("保存成功")
        }

    }
}
