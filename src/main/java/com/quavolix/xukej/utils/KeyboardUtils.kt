/*
 * Reads and watches the system input method settings to tell whether this app's own keyboard is
 * enabled and whether it is the one currently selected. The no-argument variants use the
 * application context and package from Utils. Selection is read from the secure
 * DEFAULT_INPUT_METHOD setting as an IME id and checked against the enabled list by both id and
 * package.
 */
package com.quavolix.xukej.utils

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import com.blankj.utilcode.util.Utils

object KeyboardUtils {
    /**
     * 检查自定义键盘是否已启用
     */
    fun isCustomKeyboardEnabled(context: Context, packageName: String): Boolean {
        val imeManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val enabledInputMethods = imeManager.enabledInputMethodList

        // Matches by package only, so any IME service declared by that package counts as enabled.
        return enabledInputMethods.any { it.packageName == packageName }
    }

    /**
     * 检查自定义键盘是否已启用
     */
    fun isCustomKeyboardEnabled(): Boolean {
        return isCustomKeyboardEnabled(Utils.getApp(), Utils.getApp().packageName)
    }

    /**
     * 检查当前是否正在使用自定义键盘
     */
    fun isCustomKeyboardSelected(): Boolean {
        return isCustomKeyboardSelected(Utils.getApp(), Utils.getApp().packageName)
    }

    /**
     * 检查当前是否正在使用自定义键盘
     */
    fun isCustomKeyboardSelected(context: Context, packageName: String): Boolean {
        val imeManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val enabledInputMethods = imeManager.enabledInputMethodList
        // The setting holds an IME id of the form package/service and may be null.
        val currentInputMethod = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.DEFAULT_INPUT_METHOD
        )

        // The selected id must also appear in the enabled list with a matching package; a null
        // setting gives false.
        return currentInputMethod?.let { currentMethod ->
            enabledInputMethods.any { ime ->
                ime.id == currentMethod && ime.packageName == packageName
            }
        } ?: false
    }

    /**
     * 注册输入法切换监听器
     */
    fun registerInputMethodObserver(
        context: Context,
        callback: () -> Unit
    ): ContentObserver {
        // A main-looper handler makes onChange, and so the callback, run on the main thread
        // whichever thread registers.
        val handler = Handler(Looper.getMainLooper())
        val observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                // The callback gets no detail of what changed, so callers re-read the state with
                // the check functions.
                callback()
            }
        }

        // false: only these exact setting URIs, not descendants: the selected input method and
        // the enabled ones, so enabling the keyboard in the system settings is seen too. Pass the
        // returned observer to unregister or callbacks continue.
        context.contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD),
            false,
            observer
        )
        // The same observer is registered for both URIs, so a change to either setting fires the
        // callback and one unregister removes both.
        context.contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS),
            false,
            observer
        )

        return observer
    }

    /**
     * 取消注册输入法切换监听器
     */
    fun unregisterInputMethodObserver(context: Context, observer: ContentObserver) {
        context.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * 获取当前使用的键盘包名
     */
    fun getCurrentKeyboardPackage(context: Context): String? {
        val currentInputMethod = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.DEFAULT_INPUT_METHOD
        )
        // The package is the part before the first slash, e.g. "a/b.Ime" gives "a"; a value
        // without a slash is returned whole, and a null setting gives null.
        return currentInputMethod?.split("/")?.firstOrNull()
    }
}
