/*
 * Shows a caller-supplied View as a centered XPopup dialog. show lets the caller adjust the
 * XPopup.Builder first. It then wraps the view in CenterPopup, whose addInnerContent places the
 * view and whose onCreate hands the popup and view back to popupListener.
 */
package com.quavolix.xukej.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class CenterPopup(context: Context, private val view: View, private val _popupListener: (popupView: CenterPopup, view: View) -> Unit) :
    CenterPopupView(context) {

    override fun addInnerContent() {
        contentView = view
        // Reuses any layout params already on the view, which must be FrameLayout.LayoutParams or
        // absent, since any other type makes this cast throw.
        var layoutParams = contentView.layoutParams as FrameLayout.LayoutParams?
        if (layoutParams == null) {
            // A view with no params gets full width and its own height.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
        layoutParams.gravity = Gravity.CENTER
        centerPopupContainer.addView(contentView, layoutParams)
    }

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate, so the listener receives a popup whose base setup has
        // finished.
        _popupListener(this, view)
    }


    companion object {
        fun show(
            context: Context,
            view: View,
            builderListener: ((builder: XPopup.Builder) -> Unit)? = null,
            popupListener: (popupView: CenterPopup, view: View) -> Unit
        ) {
            XPopup.Builder(context)
                .apply {
                    builderListener?.invoke(this)
                }
                .asCustom(CenterPopup(context, view, popupListener)).show()
        }
    }
}
