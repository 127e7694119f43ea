// Stand-in for the Toaster library (com.hjq.toast, not served by any registry here): only the members this app calls.
package com.hjq.toast;

import com.hjq.toast.style.IToastStyle;

/** One toast to show: its text, its style (null: the system's plain toast) and duration (Toast.LENGTH_*). */
public class ToastParams {
    public CharSequence text;
    public IToastStyle style;
    public int duration;
}
