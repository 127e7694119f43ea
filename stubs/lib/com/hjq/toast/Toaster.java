// Stand-in for the Toaster library (com.hjq.toast, not served by any registry here): only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows android.widget.Toast messages; init(Application) must be called first. Empty texts are
 * ignored. Calls from other threads are handed to the main thread.
 */
public final class Toaster {
    private static Application application;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        show(params);
    }

    @SuppressWarnings("deprecation") // Toast.setView: still shows the styled view while the app is in front
    public static void show(ToastParams params) {
        if (application == null) {
            throw new IllegalStateException("Toaster has not been initialized: call Toaster.init(Application) first");
        }
        if (params == null || TextUtils.isEmpty(params.text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(params));
            return;
        }
        int duration = params.duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(application, params.text, duration);
        if (params.style != null) {
            TextView view = params.style.createView(application);
            view.setText(params.text);
            toast.setView(view);
            toast.setGravity(params.style.getGravity(), 0, 0);
        }
        toast.show();
    }
}
