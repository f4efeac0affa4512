/*
 * Web page fragment with a native title bar, whose JavaScript bridge answers the page's calls.
 * After the parent registers the bridge, onRegisterJS attaches an inner callback that reports
 * authorization results, sets the title, copies text, saves images and rebuilds right-hand
 * buttons. Chained setters store colours and the bottom-line flag, and resetTitleBar applies them.
 * Right buttons come from the page or from addRightButton; a tag marks local ones so
 * clearRightButton can remove either group. Layout changes of both button containers re-pad the
 * title to keep it centred.
 */
package com.cydetec.common.browser;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.cydetec.common.browser.model.BaseRightButtonBean;
import com.cydetec.common.browser.util.ImageLoader;
import com.cydetec.common.browser.util.ToolsUtils;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

public abstract class AuthorityWebViewFragment extends BaseJsBridgeWebViewFragment implements View.OnClickListener{
    /**
     * Result codes and messages sent back to the page, paired as success 0, expire 102 and deny
     * 103.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_EXPIRE = 102;
    private static final int CODE_DENY = 103;
    private static final String MSG_SUCCESS = "success";
    private static final String MSG_EXPIRE = "expire";
    private static final String MSG_DENY = "deny";

    //****************************        title        ***************************** //
    private ImageLoader mImageLoader;
    private static final String TITLE_BAR_SHOW = "0";

    /**
     * Styling options stored by the chained setters; a colour of 0 means unset and leaves the
     * layout's own colour in place.
     */
    private boolean mIsShowTitleBarBottomLine = true;
    private int mTitleBarColor;
    private int mTextColor;
    private int mRightButtonSize;
    private Drawable mBackDrawable;
    private Drawable mCloseDrawable;
    /**
     * One instance is shared by both button containers so onDestroyView can remove the same
     * listener from each.
     */
    protected View.OnLayoutChangeListener mLayoutChangeListener;
    private View mDividerTitleBarBottom;

    protected TextView mTvTitle;
    protected LinearLayout mTitleBar;
    protected LinearLayout mLeftButtonContainer;
    protected LinearLayout mRightButtonContainer;
    protected ImageView mBtnBack;
    protected ImageView mBtnClose;
    /**
     * Holds the title; its left or right padding is set so the title stays centred between
     * containers of different widths.
     */
    private FrameLayout mTitlePlaceholder;
    //****************************        bridge        ***************************** //
    private InnerAuthorityJsBridgeCallBack mBaseJsBridgeCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Precondition: setImageLoader must be called before the view is built, otherwise building
        // the view throws.
        if (mImageLoader == null) {
            throw new RuntimeException("ImageLoader must be initialize link:setImageLoader");
        }
        // Button size and icons come from mResourceContext when the host supplies one, else from
        // this fragment's resources and the activity.
        if (mResourceContext != null) {
            mRightButtonSize = mResourceContext.getResources().getDimensionPixelSize(R.dimen.lib_cwb_right_button_size);
            mBackDrawable = ContextCompat.getDrawable(mResourceContext, R.drawable.lib_cwb_back_normal);
            mCloseDrawable = ContextCompat.getDrawable(mResourceContext, R.drawable.lib_cwb__close_normal);
        } else {
            mRightButtonSize = getResources().getDimensionPixelSize(R.dimen.lib_cwb_right_button_size);
            mBackDrawable = ContextCompat.getDrawable(mActivity, R.drawable.lib_cwb_back_normal);
            mCloseDrawable = ContextCompat.getDrawable(mActivity, R.drawable.lib_cwb__close_normal);
        }

        mTitleBar = rootView.findViewById(R.id.title_bar);
        mDividerTitleBarBottom = rootView.findViewById(R.id.divider_titlebar_bottom);
        mTitlePlaceholder = mTitleBar.findViewById(R.id.title_placeholder);
        mTvTitle = mTitleBar.findViewById(R.id.tv_title);
        mLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adjustTitlePosition();// 调整标题位置
            }
        };
        mLeftButtonContainer = mTitleBar.findViewById(R.id.left_container);
        mLeftButtonContainer.addOnLayoutChangeListener(mLayoutChangeListener);
        mRightButtonContainer = mTitleBar.findViewById(R.id.right_container);
        mRightButtonContainer.addOnLayoutChangeListener(mLayoutChangeListener);

        mBtnBack = rootView.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnClose = rootView.findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);
        // Applies styling set before the view existed; setters called later take effect only on a
        // later resetTitleBar call.
        resetTitleBar();
    }

    public void resetTitleBar() {
        if (mTextColor != 0) {
            mTvTitle.setTextColor(mTextColor);

            // The back and close drawables are tinted with the text colour so the icons match the
            // title.
            ToolsUtils.tintDrawable(mBackDrawable, mTextColor);
            mBtnBack.setImageDrawable(mBackDrawable);
            ToolsUtils.tintDrawable(mCloseDrawable, mTextColor);
            mBtnClose.setImageDrawable(mCloseDrawable);
        }
        if (mTitleBarColor != 0) {
            mTitleBar.setBackgroundColor(mTitleBarColor);
        }

        if (mIsShowTitleBarBottomLine) {
            mDividerTitleBarBottom.setVisibility(View.VISIBLE);
        } else {
            mDividerTitleBarBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.lib_cwb_with_titlebar_webview;
    }

    @Override
    protected void onRegisterJS() {
        super.onRegisterJS();
        // Runs after the parent so mHybridBridge already exists; if no callback was supplied the
        // parent leaves it null, and the inner callback is created but not attached.
        if (mBaseJsBridgeCallBack == null)
            mBaseJsBridgeCallBack = new MyBaseJsBridgeCallBack();
        if (mHybridBridge != null)
            mHybridBridge.setBaseJsCallback(mBaseJsBridgeCallBack);
    }

    /**
     * Answers the bridge's calls. Each auth result is sent only while the WebView is attached and
     * the callback name passes isCallbackName; otherwise it is dropped without notice.
     */
    private class MyBaseJsBridgeCallBack implements InnerAuthorityJsBridgeCallBack {
        @Override
        public void onSuccess(String authKey, String callBackName) {
            if (mWebView != null && mWebView.isAttachedToWindow() && isCallbackName(callBackName)) {
                ResultForH5 result = new ResultForH5(CODE_SUCCESS, MSG_SUCCESS, authKey);
                String json = new Gson().toJson(result);
                // For callBackName app.onAuth and authKey k, the page runs
                // javascript:app.onAuth('{"errorCode":0,"msg":"success","type":"k"}'); the key
                // travels in the type field.
                mWebView.loadUrl("javascript:" + callBackName + "('" + json + "')");
            }
        }

        @Override
        public void onExpire(String authKey, String callBackName) {
            if (mWebView != null && mWebView.isAttachedToWindow() && isCallbackName(callBackName)) {
                ResultForH5 result = new ResultForH5(CODE_EXPIRE, MSG_EXPIRE, authKey);
                String json = new Gson().toJson(result);
                mWebView.loadUrl("javascript:" + callBackName + "('" + json + "')");
            }
        }

        @Override
        public void onDeny(String authKey, String callBackName) {
            if (mWebView != null && mWebView.isAttachedToWindow() && isCallbackName(callBackName)) {
                ResultForH5 result = new ResultForH5(CODE_DENY, MSG_DENY, authKey);
                String json = new Gson().toJson(result);
                mWebView.loadUrl("javascript:" + callBackName + "('" + json + "')");
            }
        }

        @Override
        public void setPageTitleInNative(String title, HybridBridge.NativeResultCallBack callback) {
            if (mTvTitle == null)//如果mTvTitle已经销毁，就直接return
                return;
            // An empty or null title hides the title view rather than showing blank text.
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTitle.setVisibility(View.GONE);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void copyStringInNative(String content, HybridBridge.NativeResultCallBack callback) {
            // Empty content or a detached fragment returns without calling the callback, so the
            // page gets no answer.
            if (TextUtils.isEmpty(content) || getContext() == null)
                return;

            ToolsUtils.copyString(getContext(), content);

            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void saveImageUrlInNative(String url, HybridBridge.NativeResultCallBack callback) {
            ToolsUtils.savePictureFromUrl(getActivity(), url, callback);
        }

        @Override
        public void saveImageBase64InNative(String base64, HybridBridge.NativeResultCallBack callback) {
            ToolsUtils.saveImageFromBase64(getContext(), base64, callback);
        }

        @Override
        public void setRightButtonInNative(List<BaseRightButtonBean> list) {
            // Only buttons the page added earlier are removed; local ones from addRightButton
            // stay. An empty or null list therefore just clears the page's buttons.
            clearRightButton(false);
            if (list == null || list.size() == 0)
                return;

            for (BaseRightButtonBean rightButtonBean : list) {
                // Null entries are skipped; the rest are added in list order.
                if (rightButtonBean == null)
                    continue;
                View rightBtnView = createRightButton(rightButtonBean);
                mRightButtonContainer.addView(rightBtnView);
            }
        }
    }

    /**
     * Accepts only dotted identifier paths, because the name is pasted into script. For example,
     * window.app.cb passes, while cb(), 1cb, a..b and an empty name fail.
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name))
            return false;
        // A limit of -1 keeps trailing empty parts, so app.cb. fails instead of being read as
        // app.cb.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0)))
                return false;
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                // Identifier-ignorable characters count as identifier parts in Java, so they are
                // rejected separately.
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c))
                    return false;
            }
        }
        return true;
    }

    @Override
    protected void onPageFinished(WebView view, String url, boolean canGoBack) {
        super.onPageFinished(view, url, canGoBack);
        // The close button appears once the page has history and is never hidden again here.
        if (mBtnClose.getVisibility() == View.GONE && view.canGoBack()) {
            mBtnClose.setVisibility(View.VISIBLE);
        }
    }

    public void setImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    /**
     * Chained setters only store values; resetTitleBar decides when they apply.
     */
    public AuthorityWebViewFragment showTitleBarBottomLine(boolean isShowTitleBarBottomLine) {
        this.mIsShowTitleBarBottomLine = isShowTitleBarBottomLine;
        return this;
    }

    public AuthorityWebViewFragment setTextColor(@ColorInt int mTextColor) {
        this.mTextColor = mTextColor;
        return this;
    }

    public AuthorityWebViewFragment setTitleBarColor(@ColorInt int mTitleBarColor) {
        this.mTitleBarColor = mTitleBarColor;
        return this;
    }

    /**
     * Serialised by Gson into the JSON the page receives; type carries the authorization key.
     */
    public static class ResultForH5 {
        public int errorCode;
        public String msg;
        public String type;

        public ResultForH5(int errorCode, String msg, String type) {
            this.errorCode = errorCode;
            this.msg = msg;
            this.type = type;
        }
    }

    @Override
    protected void setTitleBarVisibility(int visibility) {
        if (mTitleBar != null)
            mTitleBar.setVisibility(visibility);
    }

    /**
     * Posted so the container widths are read after the current layout pass has finished.
     */
    private void adjustTitlePosition() {
        if (mTitleBar != null) {
            mTitleBar.post(new Runnable() {
                @Override
                public void run() {
                    int leftContainerWidth = mLeftButtonContainer.getWidth();
                    int rightContainerWidth = mRightButtonContainer.getWidth();
                    // With left 48px and right 120px, the placeholder gets 72px left padding and 0
                    // right padding. Equal widths change nothing, so earlier padding stays.
                    if (leftContainerWidth > rightContainerWidth) {
                        int padding = leftContainerWidth - rightContainerWidth;
                        if (padding != mTitlePlaceholder.getPaddingRight()) {
                            mTitlePlaceholder.setPadding(0, mTitlePlaceholder.getPaddingTop(), padding, mTitlePlaceholder.getPaddingBottom());
                        }
                    } else if (rightContainerWidth > leftContainerWidth) {
                        int padding = rightContainerWidth - leftContainerWidth;
                        if (padding != mTitlePlaceholder.getPaddingLeft()) {
                            mTitlePlaceholder.setPadding(padding, mTitlePlaceholder.getPaddingTop(), 0, mTitlePlaceholder.getPaddingBottom());
                        }
                    }
                }
            });
        }
    }

    /**
     * A supplied view wins, then an image URL loaded through mImageLoader, then a drawable, else a
     * text button. Text colour falls back to mTextColor when textHexColor is missing or
     * Color.parseColor rejects it.
     */
    private View createRightButton(final BaseRightButtonBean bean) {
        View childView;
        if (bean.view != null) {
            childView = bean.view;
        } else {
            if (!TextUtils.isEmpty(bean.imageUrl)) {
                childView = createImageView();
                if (mImageLoader != null)
                    mImageLoader.displayImage(mActivity, (ImageView) childView, bean.imageUrl);
            } else if (bean.drawable != null) {
                childView = createImageView();
                ((ImageView) childView).setImageDrawable(bean.drawable);
            } else {
                childView = createTextView();
                ((TextView) childView).setText(bean.name);
                if (bean.textSize > 0) {
                    ((TextView) childView).setTextSize(bean.textSize);
                }
                if (bean.textHexColor != null && !bean.textHexColor.isEmpty()) {
                    try {
                        ((TextView) childView).setTextColor(Color.parseColor(bean.textHexColor));
                    } catch (IllegalArgumentException e) {
                        if (mTextColor != 0) {
                            ((TextView) childView).setTextColor(mTextColor);
                        }
                    }
                } else if (mTextColor != 0) {
                    ((TextView) childView).setTextColor(mTextColor);
                }
                if (bean.bold) {
                    ((TextView) childView).setTypeface(((TextView) childView).getTypeface(), Typeface.BOLD);
                }
            }
        }
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the analytics bridge returns 1, the click is consumed and nothing else
                // runs.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                    return;

                // The bean's action runs first; the subclass is told only when the bean carries a
                // click URL or function name.
                if (bean.action != null) {
                    bean.action.run();
                }
                if (!TextUtils.isEmpty(bean.clickUrl) || !TextUtils.isEmpty(bean.functionName)) {
                    onClickRightButton(bean);
                }
            }
        });
        return childView;
    }

    private TextView createTextView() {
        // Text buttons are 14dip; with no text colour set they get #222222.
        TextView textView = new TextView(mActivity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (mTextColor != 0) {
            mTvTitle.setTextColor(mTextColor);
        } else {
            textView.setTextColor(Color.parseColor("#222222"));
        }
        return textView;
    }

    private ImageView createImageView() {
        ImageView errorImageView = new ImageView(mActivity);
        // Image buttons are square, sized from the dimension read in initView, so buttons must be
        // created after it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mRightButtonSize, mRightButtonSize);
        errorImageView.setLayoutParams(params);
        return errorImageView;
    }

    protected abstract void onClickRightButton(BaseRightButtonBean bean);

    public void addRightButton() {
    }

    /**
     * 清除右侧按钮
     *
     * @param localOnly true：清除本地添加的按钮，false：清除非本地添加的按钮
     */
    public void clearRightButton(boolean localOnly) {
        // Matches are collected first and removed afterwards, because removing inside the index
        // loop would shift children and skip some.
        List<View> temp = new ArrayList<>();
        for (int index = 0; index < mRightButtonContainer.getChildCount(); index++) {
            View childView = mRightButtonContainer.getChildAt(index);
            Object hasLocal = childView.getTag(R.string.lib_cwb_local_button);
            if (hasLocal != null && localOnly) {
                temp.add(childView);
            } else if (hasLocal == null && !localOnly) {
                temp.add(childView);
            }
        }
        for (int index = 0; index < temp.size(); index++) {
            mRightButtonContainer.removeView(temp.get(index));
        }
    }

    /**
     * 添加一个本地的右侧按钮
     */
    public View addRightButton(BaseRightButtonBean bean, boolean isShow) {
        if (bean != null) {
            View button = createRightButton(bean);
            // Any non-null tag marks the button as local, and clearRightButton(false) leaves it in
            // place.
            button.setTag(R.string.lib_cwb_local_button, true);
            // Hidden buttons are still added and returned so the caller can show them later.
            if (!isShow) {
                button.setVisibility(View.GONE);
            }
            mRightButtonContainer.addView(button);
            return button;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this))
            return;

        // Back steps through web history via goBack; close finishes the host activity.
        if (v.getId() == R.id.btn_back) {
            goBack();
        } else if (v.getId() == R.id.btn_close) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the callback and unhooks the layout listener from both containers before the
        // parent tears down the view.
        mBaseJsBridgeCallBack = null;
        if (mLayoutChangeListener != null) {
            if (mLeftButtonContainer != null) {
                mLeftButtonContainer.removeOnLayoutChangeListener(mLayoutChangeListener);
            }
            if (mRightButtonContainer != null) {
                mRightButtonContainer.removeOnLayoutChangeListener(mLayoutChangeListener);
            }
            mLayoutChangeListener = null;
        }
        super.onDestroyView();
    }
}
