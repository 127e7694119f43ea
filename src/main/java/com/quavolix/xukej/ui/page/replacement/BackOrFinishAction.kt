/*
 * Callback for the replacement page's back control; edit mode is fixed when the action is built
 * and decides between finishing the activity and calling back.
 */
package com.quavolix.xukej.ui.page.replacement

import android.content.Context
import androidx.navigation.NavHostController
import com.quavolix.xukej.MainActivity
import com.quavolix.xukej.ui.navigation.back

/**
 * 短语替换页返回或关闭页面行为
 *
 * @property edit 是否为编辑模式
 * @property context 上下文
 * @property nav 导航控制器
 */
class BackOrFinishAction(
    private val edit: Boolean,
    private val context: Context,
    private val nav: NavHostController
) : () -> Unit {
    override fun invoke() {
        // The cast below throws ClassCastException unless the context is a MainActivity.
        if (edit) {
            (context as MainActivity).finish()
        } else {
            back(nav)
        }
    }

}
