package com.cydetec.alliance;

import android.graphics.drawable.Drawable;

import com.cydetec.alliance.share.ShareDialog;
import com.cydetec.alliance.share.model.WeWorkModel;
import com.cydetec.alliance.share.util.ShareConstants;

/**
 * What ShareManager.init is given: the WeChat app id, the QQ app id (key), the WeWork registration,
 * the channels the share dialog offers (null: the default ones), the default thumbnail, and the
 * listeners for shares to IM and for share results.
 */
public class ShareConfig {
    private final String mWxAppId;
    private final String mQqKey;
    private final WeWorkModel mWeWorkModel;
    private final ShareConstants.ShareChannel[] mShareChannels;
    private final Drawable mDefaultDrawable;
    private final ShareDialog.IShareToImWithTypeListener mShareToImWithTypeListener;
    private final ShareDialog.IShareStateListener mStateListener;

    private ShareConfig(Builder builder) {
        mWxAppId = builder.mWxAppId;
        mQqKey = builder.mQqKey;
        mWeWorkModel = builder.mWeWorkModel;
        mShareChannels = builder.mShareChannels;
        mDefaultDrawable = builder.mDefaultDrawable;
        mShareToImWithTypeListener = builder.mShareToImWithTypeListener;
        mStateListener = builder.mStateListener;
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    public String getQqKey() {
        return mQqKey;
    }

    public WeWorkModel getWeWorkModel() {
        return mWeWorkModel;
    }

    public ShareConstants.ShareChannel[] getShareChannels() {
        return mShareChannels;
    }

    public Drawable getDefaultDrawable() {
        return mDefaultDrawable;
    }

    public ShareDialog.IShareToImWithTypeListener getShareToImWithTypeListener() {
        return mShareToImWithTypeListener;
    }

    public ShareDialog.IShareStateListener getStateListener() {
        return mStateListener;
    }

    public static class Builder {
        String mWxAppId;
        String mQqKey;
        WeWorkModel mWeWorkModel;
        ShareConstants.ShareChannel[] mShareChannels;
        Drawable mDefaultDrawable;
        ShareDialog.IShareToImWithTypeListener mShareToImWithTypeListener;
        ShareDialog.IShareStateListener mStateListener;

        public Builder setWxAppId(String wxAppId) {
            this.mWxAppId = wxAppId;
            return this;
        }

        public Builder setQqKey(String qqKey) {
            this.mQqKey = qqKey;
            return this;
        }

        public Builder setWeWorkModel(WeWorkModel weWorkModel) {
            this.mWeWorkModel = weWorkModel;
            return this;
        }

        public Builder setShareChannels(ShareConstants.ShareChannel[] shareChannels) {
            this.mShareChannels = shareChannels;
            return this;
        }

        public Builder setDefaultDrawable(Drawable defaultDrawable) {
            this.mDefaultDrawable = defaultDrawable;
            return this;
        }

        public Builder setShareToImWithTypeListener(ShareDialog.IShareToImWithTypeListener listener) {
            this.mShareToImWithTypeListener = listener;
            return this;
        }

        public Builder setStateListener(ShareDialog.IShareStateListener stateListener) {
            this.mStateListener = stateListener;
            return this;
        }

        public ShareConfig build() {
            return new ShareConfig(this);
        }
    }
}
