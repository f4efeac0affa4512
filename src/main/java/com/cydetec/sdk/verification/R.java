package com.cydetec.sdk.verification;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int transparent = 2131100299;

        private color() {
        }
    }

    public static final class id {
        public static final int container = 2131296769;
        public static final int progressBar = 2131297387;
        public static final int webView = 2131298112;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_verification_main = 2131492902;
        public static final int fragment_verification_webview = 2131493305;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689502;

        private string() {
        }
    }

    public static final class style {
        public static final int TranslucentFullScreenTheme = 2131755406;

        private style() {
        }
    }
}
