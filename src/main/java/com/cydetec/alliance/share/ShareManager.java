/*
 * Holds one shared instance with the share configuration and listeners that ShareDialog reads.
 * init stores the config and pulls its listeners out. Each dialog reads the global state listener
 * when built. The transient listener is set per dialog and cleared when its cancel button is
 * pressed.
 */
package com.cydetec.alliance.share;

import com.cydetec.alliance.ShareConfig;

public class ShareManager {

    private static ShareManager sManager;
    private ShareDialog.IShareToImWithTypeListener mShareImWithTypeListener;
    //初始化时设置的监听
    private ShareDialog.IShareStateListener mStateListener;
    //临时监听，在每次打开一个dialog时可能会刷新，点击取消时会销毁
    private ShareDialog.IShareStateListener mTransientStateListener;

    private ShareConfig mShareConfig;

    private ShareManager() {
    }

    /**
     * Created on the first call through a plain null check, with no locking.
     */
    public static ShareManager getInstance() {
        if (sManager == null) {
            sManager = new ShareManager();
        }
        return sManager;
    }

    /**
     * The config is dereferenced, so it must not be null; listeners are copied now, not read from
     * the config later.
     */
    public void init(ShareConfig config) {
        mShareConfig = config;
        mShareImWithTypeListener = config.getShareToImWithTypeListener();
        mStateListener = config.getStateListener();
    }

    public ShareDialog.IShareStateListener getStateListener() {
        return mStateListener;
    }

    public ShareDialog.IShareStateListener getTransientStateListener() {
        return mTransientStateListener;
    }

    /**
     * 仅在本次分享期间使用，此监听在分享弹窗点击取消时去除
     */
    public void setTransientStateListener(ShareDialog.IShareStateListener listener) {
        mTransientStateListener = listener;
    }

    public void removeTransientStateListener() {
        mTransientStateListener = null;
    }

    public ShareDialog.IShareToImWithTypeListener getShareImWithTypeListener() {
        return mShareImWithTypeListener;
    }

    public ShareConfig getShareConfig() {
        // Throws until init has stored a config.
        if (mShareConfig == null) {
            throw new IllegalArgumentException("Please set ShareConfig before using");
        }
        return mShareConfig;
    }


}
