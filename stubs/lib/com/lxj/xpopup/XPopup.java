// Stand-in for the XPopup library (not served by any registry here): only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    /** Collects popup options, then makes the popup; the options apply to popups made after they are set. */
    public static class Builder {
        private final Context context;
        private boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.dismissOnTouchOutside = dismissOnTouchOutside;
            return popupView;
        }

        /** A dialog with a title, a message and buttons; each button dismisses it, then calls its listener. */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                       CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                       OnCancelListener cancelListener, boolean isHideCancel) {
            return asCustom(new ConfirmPopup(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel));
        }

        public LoadingPopupView asLoading() {
            LoadingPopupView popupView = new LoadingPopupView(context);
            asCustom(popupView);
            return popupView;
        }
    }

    private static class ConfirmPopup extends CenterPopupView {
        private final CharSequence title;
        private final CharSequence content;
        private final CharSequence cancelBtnText;
        private final CharSequence confirmBtnText;
        private final OnConfirmListener confirmListener;
        private final OnCancelListener cancelListener;
        private final boolean isHideCancel;

        ConfirmPopup(Context context, CharSequence title, CharSequence content, CharSequence cancelBtnText,
                     CharSequence confirmBtnText, OnConfirmListener confirmListener,
                     OnCancelListener cancelListener, boolean isHideCancel) {
            super(context);
            this.title = title;
            this.content = content;
            this.cancelBtnText = cancelBtnText;
            this.confirmBtnText = confirmBtnText;
            this.confirmListener = confirmListener;
            this.cancelListener = cancelListener;
            this.isHideCancel = isHideCancel;
        }

        @Override
        protected void addInnerContent() {
            Context context = getContext();
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(12));
            box.setBackground(background);
            box.setPadding(dp(20), dp(20), dp(20), dp(8));

            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(17);
                titleView.setTextColor(Color.BLACK);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                box.addView(titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView messageView = new TextView(context);
            messageView.setText(content);
            messageView.setTextSize(15);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setPadding(0, dp(12), 0, dp(12));
            box.addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            if (!isHideCancel) {
                // Both buttons in this stub dismiss the popup first and then call their listener.
                // XPopup's own confirm popup runs the listener first, and its confirm button
                // dismisses only when autoDismiss is set.
                buttons.addView(button(cancelBtnText, Color.GRAY, v -> {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }));
            }
            buttons.addView(button(confirmBtnText, Color.parseColor("#365CFF"), v -> {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }));
            box.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            contentView = box;
            centerPopupContainer.addView(box, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        private TextView button(CharSequence text, int color, View.OnClickListener onClick) {
            TextView button = new TextView(getContext());
            button.setText(text);
            button.setTextSize(15);
            button.setTextColor(color);
            button.setPadding(dp(16), dp(12), dp(16), dp(12));
            button.setOnClickListener(onClick);
            return button;
        }
    }
}
