/*
 * Base activity for chat screens that takes its theme, light-theme flag and status bar color per
 * subclass from the SDK's page configuration. onCreate applies the theme and tints the status bar
 * unless isFullScreen is overridden to return true. onStart re-applies a stored font scale, and
 * onDestroy unsubscribes whatever was collected in mCompositeSubscription. Back presses go to
 * BackHandlerHelper first, and fragment entries are removed from saved state.
 */
package com.cydetec.sdk.chatui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.BackHandlerHelper;
import com.cydetec.sdk.chatui.util.SystemBarTintManager;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;

public abstract class ChatUiBaseActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Unchecked cast: the type comes from the caller's assignment, so a mismatch only fails there,
     * with a ClassCastException.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    private static final String FRAGMENTS_TAG = "android:fragments";
    private static final String SUPPORT_FRAGMENTS_TAG = "android:support:fragments";
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views built afterwards use it; 0
        // means no theme is configured.
        if (initThemeResId() != 0) {
            setTheme(initThemeResId());
        }
        super.onCreate(savedInstanceState);

        if (!isFullScreen()) {
            mSystemBarTintManager = new SystemBarTintManager(this);
            mSystemBarTintManager.setStatusBarTintEnabled(true);
            if (isLightTheme()) {
                mSystemBarTintManager.setupLightThemeStatusBar(this);
            }
            mSystemBarTintManager.setStatusBarTintColor(getResources().getColor(getStatusBarColor()));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Resources res = getResources();
        float scale = MsgOptionsConfigSP.getInstance().getFontScale();
        // A stored scale of -1 is skipped, and the configuration is updated only when the stored
        // value differs from the current font scale.
        if (res != null && scale != -1 && res.getConfiguration().fontScale != scale) {
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = scale;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
    }

    protected int initThemeResId() {
        return ChatUiSdk.getChatUiPageConfigDependency().getActivityThemeResId(this.getClass());
    }

    /**
     * @return 是否浅色主题
     */
    protected boolean isLightTheme() {
        return ChatUiSdk.getChatUiPageConfigDependency().isLightTheme(this.getClass());
    }

    /**
     * 获取状态栏颜色
     */
    @ColorRes
    protected int getStatusBarColor() {
        return ChatUiSdk.getChatUiPageConfigDependency().getStatusBarColor(this.getClass());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removing these entries keeps saved fragment state from being restored when the activity
        // is recreated.
        outState.remove(FRAGMENTS_TAG);
        outState.remove(SUPPORT_FRAGMENTS_TAG);
    }

    /**
     * 沉浸状态栏
     */
    private SystemBarTintManager mSystemBarTintManager;

    public void setSystemBarColor(@ColorInt int color) {
        if (!isFullScreen()) {
            // The manager is created here if onCreate did not create it.
            if (mSystemBarTintManager == null) {
                mSystemBarTintManager = new SystemBarTintManager(this);
            }
            mSystemBarTintManager.setStatusBarTintColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the helper reports that it did not handle the
        // press.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
