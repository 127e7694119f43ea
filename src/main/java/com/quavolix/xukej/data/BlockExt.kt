/*
 * Gates an action behind the user's consent. If the user has already agreed, the callback runs at
 * once. Otherwise a centered popup on the top activity asks for consent and runs the callback only
 * when confirm is tapped. Its message links to the user agreement and the privacy policy.
 */
package com.quavolix.xukej.data

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.quavolix.xukej.R
import com.quavolix.xukej.ui.dialog.CenterPopup
import com.quavolix.xukej.utils.Utils

// 登录协议弹窗提示
inline fun blockLoginAgreement(isAgree: Boolean?, crossinline callback: () -> Unit) {
    // Only an explicit true skips the dialog; both false and null show it.
    if (isAgree == true) {
        callback.invoke()
    } else {
        ActivityUtils.getTopActivity()!!.let { context ->
            @SuppressLint("InflateParams")
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_login_agree, null, false)
            CenterPopup.show(context, view, {
                // Touching outside cannot dismiss the popup, so the user must tap confirm or
                // cancel.
                it.dismissOnTouchOutside(false)
            }) { popup, view ->
                view.findViewById<View>(R.id.btn_sure).setOnClickListener {
                    popup.dismiss()
                    // The popup is dismissed before the callback runs, so the callback starts with
                    // the dialog already closing.
                    callback.invoke()
                }
                view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                    popup.dismiss()
                }
                // 自定义协议文本动作
                val tvMessage = view.findViewById<TextView>(R.id.tv_message)
                SpanUtils.with(tvMessage)
                    .append("仔细阅读并同意")
                    .append("《用户协议》").setClickSpan(0xFF365CFF.toInt(), false) {
                        Utils.toWeb(2)
                    }
                    .append("和")
                    .append("《隐私政策》").setClickSpan(0xFF365CFF.toInt(), false) {
                        Utils.toWeb(0)
                    }.create()
            }
        }
    }
}
