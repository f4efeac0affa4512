/*
 * Builds a horizontal list row by inflating a layout that holds a main title, right-hand text and
 * a bottom divider. The constructor reads styled attributes into fields, falling back to resource
 * defaults, and initView then applies them to the inflated child views. The left and right icons
 * are compound drawables of the main title TextView rather than separate views. Public setters
 * update both the stored field and the view, so each getter returns the last value that was set,
 * not a value read back from the view.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

/**
 * 通常这种类型的item有四个部分组成
 * 1.左边的icon
 * 2.核心内容
 * 3.右边描述性文字
 * 4.右边的icon
 * 面对的UI结构是：四个组件，每个组件的text和icon都有可能为空或不可见
 */
public class CommonSelectorItem extends LinearLayout implements View.OnClickListener {

    private String mTvMainStr;
    private int mTvMainStrColor;
    private Drawable mTvMainBg;
    /**
     * 0 means no limit: only a positive value sets max lines and an end ellipsis.
     */
    private int mTvMainMaxLine;

    private String mTvRightStr;

    private Drawable mIvLeftDrawable;
    /**
     * Both visibility flags default to true and only take effect inside initView.
     */
    private boolean mIvLeftDrawableVisible = true;

    private Drawable mIvRightDrawable;
    private boolean mIvRightDrawableVisible = true;

    private boolean mBottomDividerVisible = true;
    private int mBottomDividerColor;
    private float mBottomDividerLeftMargin;
    private float mBottomDividerRightMargin;
    private float mBottomDividerTopMargin;

    /**
     * 组件
     */
    private TextView mTvMainTitle;
    private TextView mTvRight;
    private View mBottomDivider;

    /**
     * Height in pixels, taken from the attribute or from the title_height resource.
     */
    private float mItemHeight;

    private Context mContext;

    public CommonSelectorItem(Context context) {
        this(context,null);
    }

    public CommonSelectorItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSelectorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        Resources resources = mContext.getResources();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonSelectItem);

        // Each default is read from resources first and then passed as the fallback, so the XML
        // attribute overrides it only when present.
        mItemHeight = resources.getDimension(R.dimen.title_height);
        mItemHeight = a.getDimension(R.styleable.CommonSelectItem_common_cs_item_height, mItemHeight);

        mTvMainStr = a.getString(R.styleable.CommonSelectItem_common_cs_main_title);
        mTvMainBg = a.getDrawable(R.styleable.CommonSelectItem_common_cs_main_title_drawable);
        // With no background attribute the title uses the shared item selector drawable.
        if (mTvMainBg == null) {
            mTvMainBg = resources.getDrawable(R.drawable.common_ui_item_selector);
        }

        mTvMainStrColor = resources.getColor(R.color.color_222222);
        mTvMainStrColor = a.getColor(R.styleable.CommonSelectItem_common_cs_main_title_color, mTvMainStrColor);
        mTvMainMaxLine = a.getInteger(R.styleable.CommonSelectItem_common_cs_main_title_maxline, 0);

        mTvRightStr = a.getString(R.styleable.CommonSelectItem_common_cs_right_text);

        mIvLeftDrawable = a.getDrawable(R.styleable.CommonSelectItem_common_cs_left_img_drawable);
        mIvRightDrawable = a.getDrawable(R.styleable.CommonSelectItem_common_cs_right_img_drawable);
        // The right icon falls back to an arrow, but the left icon has no fallback, so leaving out
        // the left attribute shows no left icon.
        if (mIvRightDrawable == null) {
            mIvRightDrawable = resources.getDrawable(R.drawable.common_ui_icon_arrow_right);
        }

        mIvLeftDrawableVisible = a.getBoolean(R.styleable.CommonSelectItem_common_cs_left_img_visible,
                mIvLeftDrawableVisible);
        mIvRightDrawableVisible = a.getBoolean(R.styleable.CommonSelectItem_common_cs_right_img_visible,
                mIvRightDrawableVisible);

        mBottomDividerVisible = a.getBoolean(R.styleable.CommonSelectItem_common_cs_bottom_divider_visible,
                mBottomDividerVisible);
        mBottomDividerColor = resources.getColor(R.color.color_e5e5e5);
        mBottomDividerColor = a.getColor(R.styleable.CommonSelectItem_common_cs_bottom_divider_color,
                mBottomDividerColor);

        // The left margin defaults to the 48dp dimension, while the top and right margins default
        // to 0.
        mBottomDividerLeftMargin = resources.getDimension(R.dimen.dimen_48dp);
        mBottomDividerLeftMargin = a.getDimension(R.styleable.CommonSelectItem_common_cs_bottom_divider_left_margin, mBottomDividerLeftMargin);

        mBottomDividerTopMargin = 0;
        mBottomDividerTopMargin = a.getDimension(R.styleable.CommonSelectItem_common_cs_bottom_divider_top_margin, mBottomDividerTopMargin);

        mBottomDividerRightMargin = 0;
        mBottomDividerRightMargin = a.getDimension(R.styleable.CommonSelectItem_common_cs_bottom_divider_right_margin, mBottomDividerRightMargin);

        // All attribute values are already copied into fields, so the array can be recycled before
        // initView runs.
        a.recycle();

        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        // attachToRoot is true, so the children are added to this row before the findViewById
        // calls below.
        LayoutInflater.from(mContext).inflate(R.layout.common_ui_select_item, this, true);
        mTvMainTitle = (TextView) findViewById(R.id.tv_common_select_item_main_title);
        mTvRight = (TextView) findViewById(R.id.tv_common_select_item_right);
        mBottomDivider = findViewById(R.id.common_select_item_bottom_divider);

        //设置文本
        mTvMainTitle.setText(mTvMainStr);
        //设置字体颜色
        mTvMainTitle.setTextColor(mTvMainStrColor);
        //重新设置item的高度
        if (!(mItemHeight < 0)) {
            // A negative height attribute skips this step and leaves the layout's own height.
            mTvMainTitle.setHeight((int) mItemHeight);

        }

        //不显示icon,则不设置相应的icon
        if (!mIvLeftDrawableVisible) {
            // Dropping the drawable here hides it only at creation: a later setLeftImage or
            // setRightImage shows an icon whatever the flag says.
            mIvLeftDrawable = null;
        }

        if (!mIvRightDrawableVisible) {
            mIvRightDrawable = null;
        }

        //设置icon
        if (mIvLeftDrawable != null) {

            // setCompoundDrawables draws with the bounds already set, so each icon is sized to its
            // minimum width and height, for example 24x24 for a 24 px icon.
            mIvLeftDrawable.setBounds(0, 0, mIvLeftDrawable.getMinimumWidth(),
                    mIvLeftDrawable.getMinimumHeight());
        }

        if (mIvRightDrawable != null) {

            mIvRightDrawable.setBounds(0, 0, mIvRightDrawable.getMinimumWidth(),
                    mIvRightDrawable.getMinimumHeight());
        }
        mTvMainTitle.setCompoundDrawables(mIvLeftDrawable, null, mIvRightDrawable, null);

        //背景设置，主要用于color selector
        mTvMainTitle.setBackgroundDrawable(mTvMainBg);

        if (mTvMainMaxLine > 0) {
            //重新设置最大行数
            mTvMainTitle.setMaxLines(mTvMainMaxLine);
            //文字需要进行一下处理
            mTvMainTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        //是否显示分割线
        mBottomDivider.setBackgroundColor(mBottomDividerColor);
        // The cast needs the divider's layout params to be LinearLayout.LayoutParams; the bottom
        // margin is always 0.
        LayoutParams params = (LayoutParams) mBottomDivider.getLayoutParams();
        params.setMargins((int) (mBottomDividerLeftMargin), (int)(mBottomDividerTopMargin), (int) mBottomDividerRightMargin, 0);
        mBottomDivider.setVisibility(mBottomDividerVisible ? View.VISIBLE : View.GONE);
        mTvRight.setText(mTvRightStr);
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click counts as handled and nothing after it
        // runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 设置主文案
     */
    public void setMainTitle(String title) {
        mTvMainStr = title;
        mTvMainTitle.setText(mTvMainStr);
    }

    /**
     * 设置分割线是否可见
     */
    public void setBottomDividerVisible(int Visible) {
        // Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
        mBottomDivider.setVisibility(Visible);
    }

    /**
     * 获取主文案
     */
    public String getMaintitle() {
        // Returns the stored field, which only the constructor and setMainTitle change.
        return mTvMainStr;
    }

    /**
     * 设置右侧的文案
     */
    public void setRightStr(String str) {
        mTvRightStr = str;
        mTvRight.setText(mTvRightStr);
    }

    /**
     * 获取右侧的文案
     */
    public String getRightStr() {
        return mTvRightStr;
    }

    /**
     * 设置左侧的小图
     */
    public void setLeftImage(Drawable ld) {
        this.mIvLeftDrawable = ld;
        // Passes the current right icon again so it is not lost, and setImage recomputes the
        // bounds of both icons.
        setImage(mIvLeftDrawable, null, mIvRightDrawable, null);
    }

    public Drawable getLeftImage() {
        return mIvLeftDrawable;
    }

    /**
     * 设置右侧的icon
     */
    public void setRightImage(Drawable rd) {
        mIvRightDrawable = rd;
        // Keeps the current left icon while replacing the right one.
        setImage(mIvLeftDrawable, null, mIvRightDrawable, null);
    }

    /**
     * 设置图标
     */
    public void setImage(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null argument leaves that side empty; each non-null one gets bounds equal to its
        // minimum size.
        if (left != null) {
            left.setBounds(0, 0, left.getMinimumWidth(),
                    left.getMinimumHeight());
        }
        if (top != null) {
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        }
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());

        }
        mTvMainTitle.setCompoundDrawables(left, top, right, bottom);
    }

    public Drawable getRightImage() {
        return mIvRightDrawable;
    }

    /**
     * 设置右侧的点击监听
     */
    public void setRightListener(OnClickListener listener) {
        // A null listener is ignored, so this method cannot clear a listener that is already set.
        if (listener != null) {
            mTvRight.setOnClickListener(listener);
        }
    }
}
