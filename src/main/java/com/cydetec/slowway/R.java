package com.cydetec.slowway;

public final class R {
    private R() {
    }

    public static final class string {
        public final static int app_name = 2131689502;

        private string() {
        }
    }
}
