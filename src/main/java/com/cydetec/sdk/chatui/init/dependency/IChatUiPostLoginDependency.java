package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;

public interface IChatUiPostLoginDependency {
    void goToLogin(Context context);
}
