/*
 * Backs a custom keyboard screen with four kinds of content: resentment phrases, replacement
 * sentences grouped by tag, bullet-chat lines and AI-generated replies. Each list is read from the
 * chat DAO as a flow, and that list's Job is cancelled before a new collector starts whenever the
 * UI selects it. handleEvent routes UI events to these loaders or to generation. generateContent
 * builds a prompt, streams the completion and forwards each text chunk over the EventBus, while
 * _isGenerate and _itemLoadingStates turn away overlapping requests. Pasted text lives in
 * _content, and _generateEnable tracks whether it is non-empty.
 */
package com.quavolix.xukej.ui.page.keyboard

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPStaticUtils
import com.quavolix.xukej.base.event.CustomKeyboardEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.UpdateGeneratedContentEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.data.bean.ChatCompletionRequest
import com.quavolix.xukej.data.http.HttpModule
import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.database.ChatDatabase
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import com.quavolix.xukej.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import org.json.JSONObject

/**
 * The Context is used only to open the database for chatDao.
 */
class CustomKeyboardViewModel(private val context: Context
) : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    /**
     * Resolved on first use, and the first such use is the resentment collector launched from
     * init.
     */
    private val chatDao: ChatDao by lazy {
        ChatDatabase.getInstance(context).chatDao()
    }
    val apiService = HttpModule.getApiService()

    private val _resentmentList = MutableStateFlow<List<String>>(emptyList())
    val resentmentList: StateFlow<List<String>> = _resentmentList.asStateFlow()

    private val _replacementTagList = MutableStateFlow<List<String>>(emptyList())
    val replacementTagList: StateFlow<List<String>> = _replacementTagList.asStateFlow()

    /**
     * Tag-to-sentences snapshot, kept private and read only by matchReplacement to fill
     * _currentReplacementSentences.
     */
    private val _replacementList = MutableStateFlow<Map<TagEntity, List<SentenceEntity>>>(emptyMap())
    private val _currentReplacementSentences = MutableStateFlow<List<SentenceEntity>>(emptyList())
    val currentReplacementSentences: StateFlow<List<SentenceEntity>> = _currentReplacementSentences.asStateFlow()

    private val _bulletChatList = MutableStateFlow<List<String>>(emptyList())
    val bulletChatList: StateFlow<List<String>> = _bulletChatList.asStateFlow()

    private val _content = MutableStateFlow("")
    val content: StateFlow<String> = _content.asStateFlow()

    private val _generateEnable = MutableStateFlow(false)

    val generateEnable: StateFlow<Boolean> = _generateEnable.asStateFlow()

    private val _isGenerate = MutableStateFlow(false)
    val isGenerate: StateFlow<Boolean> = _isGenerate.asStateFlow()

    // Map to store loading state for each item
    private val _itemLoadingStates = mutableStateMapOf<Int, Boolean>()
    val itemLoadingStates: Map<Int, Boolean> = _itemLoadingStates // 公开不可变 Map

    // Each list's collector; a reload cancels the one before it.
    private var resentmentsJob: Job? = null
    private var replacementsJob: Job? = null
    private var bulletChatsJob: Job? = null

    init {
        // Only the resentment list loads up front; the other lists start collecting when a
        // type-change event selects them.
        loadResentments()
    }

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is CustomKeyboardEvent.CustomKeyboardTypeChangeEvent -> {
                // Types 0, 1 and 2 pick resentments, replacements and bullet chats, and any other
                // value is ignored. Sending the same type again restarts that list's collector.
                when (event.type) {
                    0 -> loadResentments()
                    1 -> loadReplacements()
                    2 -> loadBulletChats()
                }
            }
            is CustomKeyboardEvent.GenerateContentEvent -> generateContent(event.content, event.index)
            is CustomKeyboardEvent.PasteContentChangeEvent -> verifyPasteContent(event.pasteContent)
            is CustomKeyboardEvent.PasteContentChangeEvent -> loadBulletChats()
            is CustomKeyboardEvent.ReplacementOnLongClickEvent -> matchReplacement(event.replacement)
            is CustomKeyboardEvent.RefreshBulletChatEvent -> loadBulletChats()
            is CustomKeyboardEvent.UpdateSentenceEvent -> updateSentence(event.sentence)
            is CustomKeyboardEvent.CleanPasteContentEvent -> {
                _content.value = ""
                // Derived from the now empty content, so generation is disabled again.
                _generateEnable.value = _content.value.isNotEmpty()
            }
        }
    }

    private fun loadResentments() {
        resentmentsJob?.cancel()
        resentmentsJob = viewModelScope.launch {
            chatDao.getAllResentmentsFlow()
                .collect { allResentments ->
                    _resentmentList.value = emptyList()
                    allResentments.sortedBy { it.sortOrder }.forEach {
                        _resentmentList.value = _resentmentList.value + it.resentmentContent
                    }
                }
        }
    }
    
    private fun loadReplacements(){
        replacementsJob?.cancel()
        replacementsJob = viewModelScope.launch {
            // For each tag list, combine waits until every tag's sentence flow has emitted once,
            // then emits a tag-to-sentences map; a new tag list drops the flows of the one before.
            // No tags give an empty map at once (combine over no flows emits nothing).
            chatDao.getAllTagsFlow()
                .flatMapLatest { tags ->
                    if (tags.isEmpty()) flowOf(emptyMap<TagEntity, List<SentenceEntity>>()) else combine(
                        tags.map { tag ->
                            chatDao.getSentencesByTagIdFlow(tag.id)
                                .map { sentences -> tag to sentences }
                        }
                    ) { tagSentencePairs ->
                        tagSentencePairs.toMap()
                    }
                }
                .collect { completeMap ->
                    _replacementList.value = completeMap.toSortedMap(compareBy({ it.sortOrder }, { it.id }))
                    // Names come from the unsorted map, which keeps the DAO's tag order. The fixed
                    // entry "十" is always appended last, so this list is never empty, even when
                    // there are no tags.
                    _replacementTagList.value = completeMap.keys.map { it.tagName } + "十"
                }
        }
    }
    
    private fun matchReplacement(tagContent: String){
        // Every entry is checked without stopping early, so if several tags share a name, the last
        // one in sorted order wins. With no match, the current sentences stay unchanged.
        _replacementList.value.forEach {
            if (it.key.tagName == tagContent){
                _currentReplacementSentences.value = it.value
            }
        }
    }

    private fun loadBulletChats(){
        bulletChatsJob?.cancel()
        bulletChatsJob = viewModelScope.launch {
            chatDao.getAllBulletChatsFlow()
                .collect { allBulletChats ->
                    _bulletChatList.value = emptyList()
                    allBulletChats.sortedBy { it.sortOrder }.forEach {
                        _bulletChatList.value = _bulletChatList.value + it.bulletChatContent
                    }
                }
        }

    }

    private fun generateContent(content: String, index: Int) {
        // While a request is streaming, every new call does nothing, whatever its index.
        if (_isGenerate.value) {
            return
        }
        // This is read once per call, and num compares it against 3.
        val generateNum = SPStaticUtils.getInt("generate_num", 0)
        Utils.vip(
            num = { generateNum < 3 },
            block = {
                if (index != -1) {
                    // An item already marked as loading is not restarted; index -1 skips this
                    // per-item guard.
                    if (_itemLoadingStates[index] == true) {
                        return@vip
                    } else {
                        _itemLoadingStates[index] = true
                    }
                }
                var tips = ""
                var content = content
                if (index < 0) {
                    // Any negative index stops here before a request is made, so -1 never starts
                    // generation.
                    return@vip
                } else {
                    // Set before the coroutine starts, so a call arriving in the meantime is
                    // rejected by the check at the top.
                    _isGenerate.value = true
                    viewModelScope.launch(Dispatchers.IO) {
                        try {
                            // The text before the first comma is looked up as resentment content.
                            // For "A,B" with a match on "A", tips comes from that row and content
                            // becomes "B". Without a match, the full text is sent and tips stays
                            // empty. If the text has no comma but still matches, index [1] throws
                            // and the catch clears the flags.
                            val resentments = chatDao.getResentmentByContent(content.split(",")[0])
                            if (resentments.isNotEmpty()) {
                                tips = resentments[0].tips
                                println("tips:$tips")
                                content = content.split(",")[1]
                            }
                            val messages = mutableListOf<Map<String, String>>().apply {
                                // The fixed Chinese prefix asks for exactly one reply and
                                // introduces the requirements, followed by tips and content with
                                // no separator.
                                add(mapOf("role" to "user", "content" to "生成一条回复，注意仅生成一条，后面是要求：" + tips + content))
                            }
                            val request = ChatCompletionRequest(messages = messages)
                            val responseBody = apiService.generateChatCompletion(request)
                            processStreamResponse(
                                responseBody = responseBody,
                                onSuccess = { line ->
                                    if (line.startsWith("data: ") && line != "data: [DONE]") {
                                        // Drops the 6-character "data: " prefix; the "[DONE]"
                                        // terminator and lines without the prefix are filtered out
                                        // by the check above.
                                        val jsonString = line.substring(6).trim()
                                        val json = JSONObject(jsonString)
                                        // Reads the text delta of the first choice in the
                                        // streaming chat-completion shape; this name shadows the
                                        // outer content.
                                        val content = json.getJSONArray("choices")
                                            .getJSONObject(0)
                                            .getJSONObject("delta")
                                            .getString("content")
                                        sendUpdateGeneratedContentEvent(content)
                                    }
                                },
                                onComplete = {
                                    _isGenerate.value = false
                                    _itemLoadingStates[index] = false
                                }
                            )
                        } catch (e: Exception) {
                            // Any exception in the lookup, split or network call releases both the
                            // global flag and the per-item flag, so generation can be retried.
                            _isGenerate.value = false
                            _itemLoadingStates[index] = false
                        }
                    }
                }

            }
        )
    }

    private fun sendUpdateGeneratedContentEvent(content: String) {
        // Each chunk is posted from its own coroutine, so the IO coroutine does not wait for
        // delivery.
        viewModelScope.launch {
            EventBus.sendEvent(UpdateGeneratedContentEvent(content))
        }
    }

    private fun verifyPasteContent(pasteContent: String) {
        _content.value = pasteContent
        // Generation is enabled only when the pasted text is non-empty.
        _generateEnable.value = _content.value.isNotEmpty()
    }

    private fun updateSentence(sentence: SentenceEntity) {
        viewModelScope.launch {
            // Persisted asynchronously; the method returns before the update finishes.
            chatDao.update(sentence)
        }
    }
}
