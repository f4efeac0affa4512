package com.cydetec.mars;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name=0x7f0f001e;
        private string(){}
    }
}
