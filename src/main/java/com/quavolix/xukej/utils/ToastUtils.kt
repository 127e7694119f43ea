/*
 * Two CharSequence extensions show the text as a toast: toast uses Toaster with a black style,
 * show uses the blankj short toast.
 */
package com.quavolix.xukej.utils

import com.blankj.utilcode.util.ToastUtils
import com.hjq.toast.ToastParams
import com.hjq.toast.Toaster
import com.hjq.toast.style.BlackToastStyle

fun CharSequence.toast(duration: Int? = 0){
    ToastParams().also { toastParams->
        toastParams.text = this
        toastParams.style = BlackToastStyle()
        // A null duration is treated as 0.
        toastParams.duration = duration?:0
        Toaster.show(toastParams)
    }
}

fun CharSequence.show(){
    ToastUtils.showShort(this)
}
