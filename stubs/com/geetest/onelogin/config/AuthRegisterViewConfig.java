// Stand-in of Geetest OneLogin (not served): a custom view to add to the auth page; only the
// members the login SDK calls.
package com.geetest.onelogin.config;

import android.view.View;

import com.geetest.onelogin.listener.CustomInterface;

public class AuthRegisterViewConfig {
    private final View mView;
    private final int mRootViewId;
    private final CustomInterface mCustomInterface;

    private AuthRegisterViewConfig(Builder builder) {
        mView = builder.view;
        mRootViewId = builder.rootViewId;
        mCustomInterface = builder.customInterface;
    }

    public View getView() {
        return mView;
    }

    public static class Builder {
        private View view;
        private int rootViewId;
        private CustomInterface customInterface;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            this.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
