/*
 * An input method has no activity, so the service must supply what a ComposeView looks up in the
 * view tree. It creates its own lifecycle, saved-state registry and view-model store, attaches
 * them to the window's decor view, then hands back the Compose keyboard. The lifecycle is driven
 * by the service callbacks: created once, resumed at each input-view start, stopped at each
 * finish, destroyed at teardown. Keyboard callbacks end in commit, clipboardText, open or the
 * system picker. Generated content streamed over EventBus takes the same commit path.
 */
package com.quavolix.xukej.ui.service

import android.content.ClipboardManager
import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.quavolix.xukej.base.eventbus.EditBulletChatEvent
import com.quavolix.xukej.base.eventbus.EditReplacementTagEvent
import com.quavolix.xukej.base.eventbus.Event
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ShowInputMethodSelectEvent
import com.quavolix.xukej.base.eventbus.TrainersConversationMessageEvent
import com.quavolix.xukej.base.eventbus.UpdateGeneratedContentEvent
import com.quavolix.xukej.data.isTrainers
import com.quavolix.xukej.ui.page.keyboard.CustomKeyboard
import com.quavolix.xukej.ui.page.keyboard.CustomKeyboardViewModel
import com.quavolix.xukej.ui.theme.XukejTheme
import com.quavolix.xukej.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The 暴冲输入法 keyboard: an input method whose view is Compose, so the service is its own
 * lifecycle, view-model store and saved-state owner. Chosen and generated text goes to the editor
 * through the current input connection. While the trainer page is in front (isTrainers), that page
 * answers the keyboard's events instead of the keyboard opening pages or the picker itself.
 */
@AndroidEntryPoint
class ComposeKeyboardService : InputMethodService(), LifecycleOwner, ViewModelStoreOwner, SavedStateRegistryOwner {
    /**
     * Each owner property returns these instances, so the Compose tree and the view model share
     * one lifecycle and one store.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateRegistryController = SavedStateRegistryController.create(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val savedStateRegistry: SavedStateRegistry get() = savedStateRegistryController.savedStateRegistry
    override val viewModelStore = ViewModelStore()

    private lateinit var model: CustomKeyboardViewModel

    override fun onCreate() {
        super.onCreate()
        // A null bundle means there is nothing to restore. The call comes before ON_CREATE so that
        // the controller attaches while the lifecycle is still in its initial state.
        savedStateRegistryController.performRestore(null)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // The factory builds the view model with the application context rather than the service.
        // Later lookups return the same instance from viewModelStore until onDestroy clears it.
        model = ViewModelProvider(this, viewModelFactory {
            initializer { CustomKeyboardViewModel(applicationContext) }
        })[CustomKeyboardViewModel::class.java]
        // Each streamed chunk of a generated reply is typed after the previous one.
        lifecycleScope.launch {
            // The collection is tied to lifecycleScope, so it ends at ON_DESTROY. Chunks that
            // arrive while no editor is bound are dropped by commit.
            EventBus.observeEvents<UpdateGeneratedContentEvent>().collect { commit(it.content) }
        }
    }

    override fun onCreateInputView(): View {
        // ComposeView finds its owners by walking up the view tree, so they are set on the decor
        // view above the input view before the view is returned.
        window.window?.decorView?.let {
            it.setViewTreeLifecycleOwner(this)
            it.setViewTreeViewModelStoreOwner(this)
            it.setViewTreeSavedStateRegistryOwner(this)
        }
        return ComposeView(this).apply {
            setContent {
                XukejTheme {
                    CustomKeyboard(
                        model,
                        commit = { type, text ->
                            Utils.canUse(this@ComposeKeyboardService, type) {
                                commit(text)
                                onTrainersOr(TrainersConversationMessageEvent) {}
                            }
                        },
                        paste = ::clipboardText,
                        openReplacement = { onTrainersOr(EditReplacementTagEvent) { open("myapp://page/replacement?edit=true") } },
                        openBulletChat = { onTrainersOr(EditBulletChatEvent) { open("myapp://page/editbulletchat") } },
                        switch = {
                            onTrainersOr(ShowInputMethodSelectEvent) {
                                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        // LifecycleRegistry passes through the steps in between, so the first call dispatches
        // ON_START and then ON_RESUME. A restart after ON_STOP does the same.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        // ON_STOP is sent before super and moves the state back to CREATED, dispatching ON_PAUSE
        // on the way.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onFinishInputView(finishingInput)
    }

    override fun onDestroy() {
        // The lifecycle is destroyed first so that collectors and composition stop. Only then does
        // clearing the store clear the view model.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        viewModelStore.clear()
        super.onDestroy()
    }

    private fun commit(text: String) {
        // A cursor position of 1 leaves the cursor just after the inserted text. With no bound
        // editor, the connection is null and the text is lost.
        currentInputConnection?.commitText(text, 1)
    }

    private fun onTrainersOr(event: Event, elsewhere: () -> Unit) {
        // The event is sent later in the service's coroutine scope, whereas the fallback runs at
        // once on the caller's thread.
        if (isTrainers) lifecycleScope.launch { EventBus.sendEvent(event) } else elsewhere()
    }

    private fun clipboardText(): String {
        val clip = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // The result is an empty string when there is no clip, the clip has no items, or its first
        // item yields no text. coerceToText also turns URI or intent items into text.
        return clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)?.toString() ?: ""
    }

    /** Opens an app page through MainActivity's deep links. */
    private fun open(link: String) {
        // setPackage keeps the deep link inside this app. FLAG_ACTIVITY_NEW_TASK is needed because
        // the activity is started from a service.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
