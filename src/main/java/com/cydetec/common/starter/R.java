package com.cydetec.common.starter;

public final class R {

    private R() {
    }

}
