// Stand-in of Geetest OneLogin (not served): the look of the auth page. The stand-in shows no auth
// page (see OneLoginHelper), so the builder takes the settings the login SDK makes and keeps none.
package com.geetest.onelogin.config;

import android.graphics.Typeface;

public class OneLoginThemeConfig {

    public static class Builder {
        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom, boolean isWebViewDialog) { return this; }
        public Builder setAuthDialogTheme(String bg, int width, int height, int x, int y, boolean isBottom, boolean isWebView, boolean show) { return this; }
        public Builder setAuthDialogTitle(String text, int color, int size, Typeface typeface) { return this; }
        public Builder setAuthDialogAgreeBtn(String bg, String text, int color, int size, Typeface typeface) { return this; }
        public Builder setAuthDialogDisagreeBtn(String bg, String text, int color, int size, Typeface typeface) { return this; }
        public Builder setStatusBar(int color, UserInterfaceStyle style, boolean light) { return this; }
        public Builder setAuthNavLayout(int color, int height, boolean translucent, boolean hidden) { return this; }
        public Builder setAuthNavTextView(String text, int color, int size, boolean hidden, String webTitle, int webColor, int webSize) { return this; }
        public Builder setAuthNavReturnImgView(String img, int width, int height, boolean hidden, int x) { return this; }
        public Builder setLogoImgView(String img, int width, int height, boolean hidden, int y, int bottomY, int x) { return this; }
        public Builder setNumberView(int color, int size, int y, int bottomY, int x) { return this; }
        public Builder setSwitchView(String text, int color, int size, boolean hidden, int y, int bottomY, int x) { return this; }
        public Builder setLogBtnLayout(String img, String uncheckedImg, int width, int height, int y, int bottomY, int x) { return this; }
        public Builder setLogBtnTextView(String text, int color, int size) { return this; }
        public Builder setLogBtnLoadingView(String img, int width, int height, int right) { return this; }
        public Builder setSloganView(int color, int size, int y, int bottomY, int x) { return this; }
        public Builder setPrivacyLayout(int width, int y, int bottomY, int x, boolean isTextCenter, int gravity) { return this; }
        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean isChecked, int width, int height) { return this; }
        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2, String name3, String url3) { return this; }
        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) { return this; }
        public Builder setPrivacyTextView(String start, String and1, String and2, String end) { return this; }
        public Builder setAuthNavTextViewTypeface(Typeface title, Typeface webTitle) { return this; }
        public Builder setSwitchViewTypeface(Typeface typeface) { return this; }
        public Builder setLogBtnTextViewTypeface(Typeface typeface) { return this; }
        public Builder setSloganViewTypeface(Typeface typeface) { return this; }
        public Builder setPrivacyClauseViewTypeface(Typeface base, Typeface clause) { return this; }
        public Builder setPrivacyUnCheckedToastText(boolean show, String text) { return this; }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
