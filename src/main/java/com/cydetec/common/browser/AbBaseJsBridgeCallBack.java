package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseShareEntity;

/**
 * Base of a bridge callback that handles only some of the page's calls; the others do nothing.
 */
public abstract class AbBaseJsBridgeCallBack implements BaseJsBridgeCallBack {
    @Override
    public String getStaticData() {
        return null;
    }

    @Override
    public void actionWithUrlInNative(String url) {
    }

    @Override
    public void actionShareInNative(BaseShareEntity shareEntity) {
    }

    @Override
    public void closeWebInNative(String msg) {
    }

    @Override
    public void callAndBackInNative(String actionUrl, String functionName) {
    }
}
