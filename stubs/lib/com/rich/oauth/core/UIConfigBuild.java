// Stand-in for the RichAuth carrier one-click sign-in SDK (com.rich.oauth, not served by any
// registry here): only the members this app calls.
package com.rich.oauth.core;

import android.view.View;

import com.rich.oauth.callback.AuthLoginClickListener;

/**
 * How RichAuth.login shows the sign-in page: the app's own content view, where the masked phone
 * number and the login button go over it (sizes and offsets in dp), and the window it is shown in.
 */
public class UIConfigBuild {
    final View authContentView;
    final AuthLoginClickListener authLoginClickListener;
    final int loginBtnBg;
    final int loginBtnTextColor;
    final int numberSize;
    final boolean numberBold;
    final int numberOffsetY;
    final int logBtnMarginLeft;
    final int logBtnOffsetY;
    final int loginBtnHeight;
    final boolean windowMode;
    final int windowWidth;
    final int windowHeight;
    final int windowOffsetX;
    final int windowOffsetY;
    final int windowBottom;
    final int windowThemeId;
    final boolean autoClose;
    final boolean backButton;

    private UIConfigBuild(Builder b) {
        authContentView = b.authContentView;
        authLoginClickListener = b.authLoginClickListener;
        loginBtnBg = b.loginBtnBg;
        loginBtnTextColor = b.loginBtnTextColor;
        numberSize = b.numberSize;
        numberBold = b.numberBold;
        numberOffsetY = b.numberOffsetY;
        logBtnMarginLeft = b.logBtnMarginLeft;
        logBtnOffsetY = b.logBtnOffsetY;
        loginBtnHeight = b.loginBtnHeight;
        windowMode = b.windowMode;
        windowWidth = b.windowWidth;
        windowHeight = b.windowHeight;
        windowOffsetX = b.windowOffsetX;
        windowOffsetY = b.windowOffsetY;
        windowBottom = b.windowBottom;
        windowThemeId = b.windowThemeId;
        autoClose = b.autoClose;
        backButton = b.backButton;
    }

    public static class Builder {
        private View authContentView;
        private AuthLoginClickListener authLoginClickListener;
        private int loginBtnBg;
        private int loginBtnTextColor = 0xFFFFFFFF;
        private int numberSize = 20;
        private boolean numberBold;
        private int numberOffsetY = 200;
        private int logBtnMarginLeft = 40;
        private int logBtnOffsetY = 280;
        private int loginBtnHeight = 44;
        private boolean windowMode;
        private int windowWidth;
        private int windowHeight;
        private int windowOffsetX;
        private int windowOffsetY;
        private int windowBottom;
        private int windowThemeId;
        private boolean autoClose = true;
        private boolean backButton = true;

        public Builder setAuthContentView(View view) {
            authContentView = view;
            return this;
        }

        public Builder setAuthLoginClickListener(AuthLoginClickListener listener) {
            authLoginClickListener = listener;
            return this;
        }

        /** A drawable resource id. */
        public Builder setLoginBtnBg(int drawableId) {
            loginBtnBg = drawableId;
            return this;
        }

        /** An ARGB colour. */
        public Builder setLoginBtnTextColor(int color) {
            loginBtnTextColor = color;
            return this;
        }

        /** Text size in sp, and whether the number is bold. */
        public Builder setNumberSize(int size, boolean bold) {
            numberSize = size;
            numberBold = bold;
            return this;
        }

        public Builder setNumberOffsetY(int offsetY) {
            numberOffsetY = offsetY;
            return this;
        }

        /** Margin on each side of the login button. */
        public Builder setLogBtnMarginLeft(int margin) {
            logBtnMarginLeft = margin;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLoginBtnHight(int height) {
            loginBtnHeight = height;
            return this;
        }

        /** true: the page is a window of the size below instead of the full screen. */
        public Builder setAuthPageWindowMode(boolean windowMode) {
            this.windowMode = windowMode;
            return this;
        }

        public Builder setAuthPageWindowWith(int width) {
            windowWidth = width;
            return this;
        }

        public Builder setAuthPageWindowHight(int height) {
            windowHeight = height;
            return this;
        }

        public Builder setAuthPageWindowOffsetX(int offsetX) {
            windowOffsetX = offsetX;
            return this;
        }

        public Builder setAuthPageWindowOffsetY(int offsetY) {
            windowOffsetY = offsetY;
            return this;
        }

        /** 1: the window sits at the bottom of the screen; otherwise in the middle. */
        public Builder setAuthPageWindowBottom(int bottom) {
            windowBottom = bottom;
            return this;
        }

        /** A style resource id for the window. */
        public Builder setAuthPageWindowThemeId(int themeId) {
            windowThemeId = themeId;
            return this;
        }

        /** true: the page closes by itself once the token is handed over. */
        public Builder setAutoClosAuthPage(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

        /** true: the Back key closes the page. */
        public Builder setBackButton(boolean backButton) {
            this.backButton = backButton;
            return this;
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(this);
        }
    }
}
