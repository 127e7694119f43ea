/*
 * Holds the bullet-chat list for the screen and turns UI events into repository calls. The list
 * reloads on creation, on each AddBulletChatEvent from the default EventBus and after a delete,
 * and each load appends a placeholder entry at the end. Reordering only replaces the in-memory
 * list; a later save event writes each real entry's position as its sort order.
 */
package com.quavolix.xukej.ui.page.bulletchat

import androidx.lifecycle.viewModelScope

import com.quavolix.xukej.base.event.BulletChatEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.eventbus.AddBulletChatEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.room.entity.BulletChatEntity
import com.quavolix.xukej.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@HiltViewModel
class BulletChatViewModel @Inject constructor(private val repository: BulletChatRepository) :
    BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    private val _bulletChatList = MutableStateFlow<List<BulletChatEntity>>(emptyList())
    val bulletChatList: MutableStateFlow<List<BulletChatEntity>> = _bulletChatList

    init {
        // Paired with the unregister in onCleared; without that, the bus would keep delivering
        // events to this ViewModel after it is cleared.
        EventBus.getDefault().register(this)
        loadBulletChat()
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is BulletChatEvent.BulletChatSortEvent -> {
                _bulletChatList.value = event.list
            }

            is BulletChatEvent.BulletChatDeleteEvent -> {
                deleteBulletChat(event.bulletChat)
            }

            is BulletChatEvent.BulletChatSaveEvent -> {
                saveBulletChatList()
            }
        }
    }

    @Subscribe
    fun onEvent(event: AddBulletChatEvent) {
        loadBulletChat()
    }

    fun loadBulletChat() {
        viewModelScope.launch {
            // The entries are sorted by sortOrder and the placeholder gets sortOrder equal to
            // data.size, so it sorts last: with three stored rows ordered 0 to 2, the placeholder
            // gets 3.
            val data = repository.loadBulletChatList().sortedBy { it.sortOrder }
            // Append the "add" placeholder item at the end of the list
            _bulletChatList.value =
                data + BulletChatEntity(id = -1, bulletChatContent = "十", sortOrder = data.size)
        }
    }

    private fun saveBulletChatList() {
        viewModelScope.launch {
            // The placeholder is filtered out by its content, so positions are renumbered from 0
            // over real entries only: for a list of B, A and then the placeholder, B is written 0
            // and A is written 1.
            _bulletChatList.value.filter { it.bulletChatContent != "十" }
                .forEachIndexed { index, bulletChatEntity ->
                    repository.sortBulletChat(
                        bulletChatId = bulletChatEntity.id,
                        newSortOrder = index
                    )
                }
            // Shown once every order is written.
            ToastUtils.show("保存成功")
        }
    }

    private fun deleteBulletChat(bulletChatEntity: BulletChatEntity) {
        viewModelScope.launch {
            repository.deleteBulletChat(bulletChatEntity)
            loadBulletChat()
        }
    }
}
