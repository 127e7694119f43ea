package com.quavolix.xukej.ui

import android.app.Activity
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup

/**
 * Lets page scripts show a message: alert opens a confirm dialog on the top activity, and both its
 * buttons just close it.
 */
open class AndroidInterface(act: Activity) {
    @JavascriptInterface
    fun alert(msg: String) {
        XPopup.Builder(ActivityUtils.getTopActivity())
            .asConfirm("提示", msg, "取消", "确定", {}, {}, true)
            .show()
    }
}
