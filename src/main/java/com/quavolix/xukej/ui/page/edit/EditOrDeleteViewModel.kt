/*
 * Holds the edit page's state for either a sentence or a bullet chat, and turns UI events into
 * repository writes. The text, item type, tag id and item id sit in state flows that handleEvent
 * updates. The type-change event has to arrive before add, save or delete do anything, because
 * those branches act only on type 1 (sentence) or type 2 (bullet chat). Each write runs in
 * viewModelScope and then posts an event so other screens reload their lists.
 */
package com.quavolix.xukej.ui.page.edit

import androidx.lifecycle.viewModelScope
import com.quavolix.xukej.base.event.EditOrDeleteEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.eventbus.AddBulletChatEvent
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.room.entity.BulletChatEntity
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

//编辑或删除
@HiltViewModel
class EditOrDeleteViewModel @Inject constructor(
    private val repository: EditOrDeleteRepository
) : BaseViewModel<UIState<Any>, UIEvent>(UIState.Idle) {

    private val _content = MutableStateFlow("")
    val content: StateFlow<String> = _content.asStateFlow()
    /**
     * Starts at 0, which matches no branch, so add, save and delete events are ignored until a
     * type event sets 1 or 2.
     */
    private val _type = MutableStateFlow(0)  //1是句子 2是弹幕
    private val _tagId = MutableStateFlow(0) //标签id
    private val _sentenceId = MutableStateFlow(0) //句子id
    //弹幕
    private val _bulletChatList =
        MutableStateFlow<List<BulletChatEntity>>(emptyList())

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is EditOrDeleteEvent.EditOrDeleteContentChangeEvent -> {
                _content.value = event.content
            }

            is EditOrDeleteEvent.EditOrDeleteTypeTagIdChangeEvent -> {
                _type.value = event.type
                _tagId.value = event.tagId
                _sentenceId.value = event.sentenceId

                // The bullet list is loaded only for type 2, because addBulletChat takes its next
                // sort order from the size of this list.
                if (_type.value == 2){
                    loadBulletChat()
                }

            }

            is EditOrDeleteEvent.EditOrDeleteAddEvent -> {

                // Add and Save run the same functions; for sentences, saveSentence uses the id to
                // choose between updating and inserting.
                when(_type.value){
                    1 -> saveSentence()
                    2 -> addBulletChat()
                }
            }

            is EditOrDeleteEvent.EditOrDeleteDeleteEvent -> {
                when(_type.value){
                    1 -> deleteSentence()
                    2 -> deleteBulletChat()
                }
            }
            is EditOrDeleteEvent.EditOrDeleteSaveEvent -> {
                when(_type.value){
                    1 -> saveSentence()
                    2 -> addBulletChat()
                }
            }
        }

    }

    private fun loadBulletChat() {
        viewModelScope.launch {
            // The collection keeps running for the life of viewModelScope and replaces the list on
            // each emission; every further type-2 event starts another collector.
            repository.loadBulletChatList().collect {
                _bulletChatList.value = it
            }
        }
    }

    //保存句子
    private fun saveSentence(){
        if (_content.value.isNotEmpty()){
            // An id above 0 means an existing sentence is being edited; 0 or less inserts a new
            // one through addSentence.
            if (_sentenceId.value>0){
                viewModelScope.launch {
                    // If no sentence in this tag has the id, nothing is updated and no refresh
                    // event is sent. One snapshot: the update must not trigger another round.
                    repository.getSentencesByTagId(_tagId.value).first().let { list ->
                        list.find { it.id == _sentenceId.value }?.let { sentence ->
                            val updatedSentence = sentence.copy(sentence = _content.value)
                            repository.updateSentence(updatedSentence)

                            //发送事件，修改列表数据，页面
                            EventBus.sendEvent(ReplacementRefreshDataEvent)
                        }
                    }
                }
            }else {
                addSentence()
            }

        }else{
            ToastUtils.show("内容不能为空")
        }
    }

    //删除弹幕
    private fun deleteBulletChat() {
        viewModelScope.launch {
            // Bullet chats live in Room; the id arrives as sentenceId.
            repository.deleteBulletChat(_sentenceId.value)
            //发送事件，修改列表数据，页面
            EventBus.sendEvent(ReplacementRefreshDataEvent)
        }
    }




    //删除句子
    private fun deleteSentence(){
        viewModelScope.launch {
            repository.deleteSentence(_sentenceId.value)
            //发送事件，修改列表数据，页面
            EventBus.sendEvent(ReplacementRefreshDataEvent)
        }
    }


    //添加句子
    private fun addSentence() {
        if (_content.value.isNotEmpty()){
            viewModelScope.launch {
                val sentences = repository.getSentencesByTagId(_tagId.value).first()
                // New sentences go after the highest sort order in the tag, not after the count:
                // orders 0, 3, 5 give 6, and an empty tag gives -1 + 1 = 0.
                val maxSortOrder = sentences.maxOfOrNull { it.sortOrder } ?: -1
                val sentence = SentenceEntity(
                    tagId = _tagId.value,
                    sentence = _content.value,
                    sortOrder = maxSortOrder + 1
                )
                repository.addSentence(sentence)
                //发送事件，修改列表数据，页面
                EventBus.sendEvent(ReplacementRefreshDataEvent)
            }
        }else{
            ToastUtils.show("内容不能为空")
        }
    }

    //添加弹幕
    private fun addBulletChat(){
        // The try wraps only the empty check and the launch call; the body of the launched
        // coroutine runs later, outside this block.
        try {
            if (_content.value.isEmpty()){
                ToastUtils.show("内容不能为空")
                return
            }
            viewModelScope.launch {
                // Here the count is used instead of the highest order. With 4 loaded items the new
                // one gets 4, and before the first emission arrives the list is empty, so it gets
                // 0.
                val nextSortOrder = _bulletChatList.value.size
                val bulletChat = BulletChatEntity(
                    bulletChatContent = _content.value,
                    sortOrder = nextSortOrder,
                    isUserAdd = true
                )
                repository.addBulletChat(bulletChat)
                //发送事件，修改列表数据，页面
                EventBus.sendEvent(AddBulletChatEvent)
                //使用普通的 EventBus
                org.greenrobot.eventbus.EventBus.getDefault().post(AddBulletChatEvent)
            }
        }catch (e:Exception){
            e.printStackTrace()
            println("添加弹幕失败${e.message}")

        }


    }
}
