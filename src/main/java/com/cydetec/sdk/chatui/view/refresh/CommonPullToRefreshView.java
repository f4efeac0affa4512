/*
 * Extends PtrFrameLayout with a CydeTecHeaderView that is installed both as the drawn header and
 * as a UI handler, so the header receives the pull and refresh callbacks. The constructor reads
 * the title, title color, refresh-hint color and their text sizes from the
 * chatui_CommonPullToRefresh styleable, preferring a resource reference and otherwise taking the
 * literal value. It then builds the header and applies only the values that were given. The public
 * setters forward straight to the header and can override the XML values at any time after
 * construction.
 */
package com.cydetec.sdk.chatui.view.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cydetec.sdk.chatui.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CommonPullToRefreshView extends PtrFrameLayout {


    /**
     * Each of these fields holds an XML value until initData copies it to the header; afterwards
     * only the header holds the live styling.
     */
    private String mTitle;
    private int mTitleColor;
    private int mRefreshColor;
    private int mHeaderTitleSize;
    private int mRefreshSize;
    private CydeTecHeaderView mHeaderView;

    public CommonPullToRefreshView(Context context) {
        this(context, null);
    }

    public CommonPullToRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All five attributes are read from this one array, which must stay open until the last
        // read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.chatui_CommonPullToRefresh);
        if (array != null) {
            // 标题
            int titleResId = array.getResourceId(R.styleable.chatui_CommonPullToRefresh_chatui_header_title, 0);
            // A resource id above 0 means the attribute points at a string resource. Otherwise the
            // literal string is read, which is null when the attribute is absent.
            if (titleResId > 0) {
                mTitle = context.getString(titleResId);
            } else {
                mTitle = array.getString(R.styleable.chatui_CommonPullToRefresh_chatui_header_title);
            }
            // 标题颜色
            int titleColorResId = array.getResourceId(R.styleable.chatui_CommonPullToRefresh_chatui_header_title_color, 0);
            if (titleColorResId > 0) {
                mTitleColor = context.getResources().getColor(titleColorResId);
            } else {
                // An absent color falls back to 0, and initData treats 0 as unset, so a color
                // value of exactly 0 is never applied from XML.
                mTitleColor = array.getColor(R.styleable.chatui_CommonPullToRefresh_chatui_header_title_color, 0);
            }
            // 刷新状态的颜色
            int refreshColorResId = array.getResourceId(R.styleable.chatui_CommonPullToRefresh_chatui_header_refresh_color, 0);
            if (refreshColorResId > 0) {
                mRefreshColor = context.getResources().getColor(refreshColorResId);
            } else {
                mRefreshColor = array.getColor(R.styleable.chatui_CommonPullToRefresh_chatui_header_refresh_color, 0);
            }
            // 标题的文字大小
            int titleSizeResId = array.getResourceId(R.styleable.chatui_CommonPullToRefresh_chatui_header_title_size, 0);
            if (titleSizeResId > 0) {
                // Sizes are converted to whole pixels here, and the header applies them in pixel
                // units.
                mHeaderTitleSize = context.getResources().getDimensionPixelSize(titleSizeResId);
            } else {
                mHeaderTitleSize = array.getDimensionPixelSize(R.styleable.chatui_CommonPullToRefresh_chatui_header_title_size, 0);
            }
            // 刷新状态下文字大小
            int refreshSizeResId = array.getResourceId(R.styleable.chatui_CommonPullToRefresh_chatui_header_refresh_size, 0);
            if (refreshSizeResId > 0) {
                mRefreshSize = context.getResources().getDimensionPixelSize(refreshSizeResId);
            } else {
                mRefreshSize = array.getDimensionPixelSize(R.styleable.chatui_CommonPullToRefresh_chatui_header_refresh_size, 0);
            }
            // Recycling is only safe after the last read from the array.
            array.recycle();
        }
        // The header is built after the attributes are read, because initData applies the fields
        // filled in above.
        initView(context);
    }

    private void initView(Context context) {
        mHeaderView = new CydeTecHeaderView(context);
        this.setHeaderView(mHeaderView);
        // Without this registration the header would be drawn but would get no position or refresh
        // callbacks, and its arrow, progress and hint would never change.
        this.addPtrUIHandler(mHeaderView);
        initData();
    }

    private void initData() {
        if (mHeaderView != null) {
            // Each value is applied only when set: non-empty text, non-zero color, positive size.
            // Otherwise the header keeps its layout defaults.
            if (!TextUtils.isEmpty(mTitle)) {
                mHeaderView.setHeaderTitle(mTitle);
            }
            if (mTitleColor != 0) {
                mHeaderView.setHeaderTitleColor(mTitleColor);
            }
            if (mRefreshColor != 0) {
                mHeaderView.setHeaderRefreshColor(mRefreshColor);
            }
            if (mHeaderTitleSize > 0) {
                mHeaderView.setHeaderTitleSize(mHeaderTitleSize);
            }
            if (mRefreshSize > 0) {
                mHeaderView.setHeaderRefreshSize(mRefreshSize);
            }
        }
    }

    /**
     * An id of 0 or less hides the title instead of showing text.
     */
    public void setTitle(int titleResId) {
        if (mHeaderView != null) {
            mHeaderView.setHeaderTitle(titleResId);
        }
    }

    public void setTitle(String title) {
        if (mHeaderView != null) {
            mHeaderView.setHeaderTitle(title);
        }
    }

    public void setTitleColor(int color) {
        if (mHeaderView != null) {
            mHeaderView.setHeaderTitleColor(color);
        }
    }

    public void setRefreshColor(int color) {
        if (mHeaderView != null) {
            mHeaderView.setHeaderRefreshColor(color);
        }
    }

    /**
     * The size is in pixels, not scaled units.
     */
    public void setTitleSize(float textSize) {
        if (mHeaderView != null) {
            mHeaderView.setHeaderTitleSize(textSize);
        }
    }

    public void setRefreshSize(float textSize) {
        if (mHeaderView != null) {
            mHeaderView.setHeaderRefreshSize(textSize);
        }
    }
}
