// Stand-in for the RichAuth carrier one-click sign-in SDK (com.rich.oauth, not served by any
// registry here): only the members this app calls.
package com.rich.oauth.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

import org.json.JSONObject;

/**
 * Lets the app's one-click sign-in flow run without a carrier: init and preLogin always succeed,
 * and login shows the sign-in page in a Dialog over the activity. Tapping its login button hands
 * back a token made here ("onekey-" + the time) from carrier "CMCC". Callbacks run on the main
 * thread (at once when called there).
 */
public class RichAuth {
    private static final String CARRIER = "CMCC";
    private static final RichAuth INSTANCE = new RichAuth();

    private Dialog authPage;

    private RichAuth() {
    }

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitCallback callback) {
        onMain(callback::onInitSuccess);
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        onMain(callback::onPreLoginSuccess);
    }

    public void login(Activity activity, UIConfigBuild config, TokenCallback callback) {
        onMain(() -> {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                callback.onTokenFailureResult("no activity to show the sign-in page over");
                return;
            }
            showAuthPage(activity, config, callback);
        });
    }

    /** Closes the sign-in page if it is open. */
    public void closeOauthPage() {
        onMain(() -> {
            if (authPage != null) {
                authPage.dismiss();
                authPage = null;
            }
        });
    }

    private void showAuthPage(Activity activity, UIConfigBuild config, TokenCallback callback) {
        if (authPage != null) {
            authPage.dismiss();
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = metrics.density;
        Dialog dialog = new Dialog(activity, config.windowThemeId != 0
                ? config.windowThemeId : android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout page = new FrameLayout(activity);
        View content = config.authContentView;
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            page.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        TextView number = new TextView(activity);
        // This stub shows the same fixed masked number on every device, where the real SDK shows
        // the masked number of the phone's own SIM, fetched from the carrier during preLogin.
        number.setText("138****0000");
        number.setTextSize(config.numberSize);
        number.setTypeface(config.numberBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        numberParams.topMargin = (int) (config.numberOffsetY * density);
        page.addView(number, numberParams);

        TextView loginButton = new TextView(activity);
        loginButton.setText("本机号码一键登录");
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setTextColor(config.loginBtnTextColor);
        if (config.loginBtnBg != 0) {
            loginButton.setBackgroundResource(config.loginBtnBg);
        }
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (config.loginBtnHeight * density), Gravity.TOP);
        buttonParams.leftMargin = (int) (config.logBtnMarginLeft * density);
        buttonParams.rightMargin = buttonParams.leftMargin;
        buttonParams.topMargin = (int) (config.logBtnOffsetY * density);
        page.addView(loginButton, buttonParams);
        loginButton.setOnClickListener(v -> {
            JSONObject info = new JSONObject();
            if (config.authLoginClickListener != null) {
                config.authLoginClickListener.onLoginClickStart(activity, info);
            }
            String token = "onekey-" + System.currentTimeMillis();
            if (config.authLoginClickListener != null) {
                config.authLoginClickListener.onLoginClickComplete(activity, info);
            }
            if (config.autoClose) {
                closeOauthPage();
            }
            callback.onTokenSuccessResult(token, CARRIER);
        });

        dialog.setContentView(page);
        dialog.setCancelable(config.backButton);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            if (config.windowMode) {
                int width = config.windowWidth > 0
                        ? Math.min((int) (config.windowWidth * density), metrics.widthPixels)
                        : ViewGroup.LayoutParams.MATCH_PARENT;
                int height = config.windowHeight > 0
                        ? Math.min((int) (config.windowHeight * density), metrics.heightPixels)
                        : ViewGroup.LayoutParams.MATCH_PARENT;
                window.setLayout(width, height);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = config.windowBottom == 1
                        ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
                attributes.x = (int) (config.windowOffsetX * density);
                attributes.y = (int) (config.windowOffsetY * density);
                window.setAttributes(attributes);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        authPage = dialog;
        dialog.show();
    }

    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
