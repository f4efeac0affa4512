/*
 * Shows a banner view for a chat conversation that can switch among several layouts: a one-line
 * notice row with colour schemes, a grid of up to three key/value sections, and an icon card with
 * titles, an action button and a close icon, plus a flipping notice strip and a pager. Each public
 * update overload first compares the requested ui type with mCurUiType. When they differ, it
 * rebuilds the static container through initUiType, and then it hands the data to
 * mUiTypeViewHolder. A new holder is created on every rebuild, and the holder keeps the business
 * weight and unique id that callers read back, so a rebuild resets both to their defaults. Layout
 * rebuilds and hide() post a TopBarFoldChangeEvent on IMEventBus, and hide() also stops the pager
 * and the notice flipping.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.NotifyCallbackTopBarBean;
import com.cydetec.sdk.chatui.conv.bean.TopBarModelFive;
import com.cydetec.sdk.chatui.conv.bean.TopBarModelThree;
import com.cydetec.sdk.chatui.conv.bean.TopBarModelTwo;
import com.cydetec.sdk.chatui.conv.chat.event.TopBarFoldChangeEvent;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.autoscroll.ChatAutoScrollViewPager;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * All four constructors end in initView, so every instance starts out showing layout type one
 * before any update arrives.
 */
public class TopBarLayout extends FrameLayout {
    private static final String TAG = "TopBarLayout";
    /**
     * Layout type ids accepted by the update overloads: initUiType builds type one, type two, and
     * one shared layout for three and four, while five is accepted without a rebuild.
     */
    public static final int TOPBAR_UI_TYPE_ONE = 1;
    public static final int TOPBAR_UI_TYPE_TWO = 2;
    public static final int TOPBAR_UI_TYPE_THREE = 3;
    public static final int TOPBAR_UI_TYPE_FOUR = 4;
    public static final int TOPBAR_UI_TYPE_FIVE = 5;
    /**
     * Base for pager-mode type values. changeFoldState treats any mCurUiType at or above 10000 as
     * pager mode, and isValidScrollUiType stores 10000 plus the type, for example 10005 for type
     * five.
     */
    public static final int TOPBAR_UI_TYPE_SCROLL = 10000;
    /**
     * Added to the ui type carried by a NotifyCallbackTopBarBean before dispatch. A callback type
     * of 1 becomes 3 and gets the type-three layout, and 2 becomes 4, which builds that same
     * layout.
     */
    private static final int UI_TYPE_OFFSET = 2;


    /**
     * 高权重，处理无网络
     */
    private static final int BIZ_WEIGHT_NO_NET = 10000;
    /**
     * 高权重，处理VR
     */
    private static final int BIZ_WEIGHT_VR = 1000;
    /**
     * 普通权重
     */
    private static final int BIZ_WEIGHT_COMMON = -1;
    /**
     * Type of the layout currently inflated, used by the update overloads to skip a rebuild. Types
     * three and four both store 3, so a request for type four never matches and rebuilds the
     * layout on every call.
     */
    private int mCurUiType = TOPBAR_UI_TYPE_ONE;


    /**
     * Marker annotations retained only in source. They have no members and nothing in this class
     * is annotated with them, so they place no limit on any int value passed in.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TOPBAR_UI_TYPE {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TOPBAR_STYLE {

    }

    /**
     * Colour schemes read by the type-one holder's style switch. The value 4 also equals
     * TOPBAR_UI_TYPE_FOUR, and any value outside 1 to 5 falls back to the pink scheme.
     */
    public static final int TOPBAR_PINK_BG = 1;
    public static final int TOPBAR_WHITE_BG = 2;
    public static final int TOPBAR_BLACK_BG = 3;
    public static final int TOPBAR_BLUE_BG = 4;
    public static final int TOPBAR_YELLO_BG = 5;

    /**
     * The init methods show the static container and hide the pager. changeFoldState later shows
     * one or the other, never both.
     */
    private ChatAutoScrollViewPager mScrollTopBarLayout;
    private LinearLayout mStaticTopBarLayout;
    /**
     * Binds data to the views of the layout inflated last. It is replaced by each initUiType*
     * call, so it never holds views from an earlier layout.
     */
    private UITypeViewHolder mUiTypeViewHolder;

    public TopBarLayout(Context context) {
        super(context);
        initView();
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Notice strip and the texts it cycles through. mNotices is this view's own list and is filled
     * by copying in setNotices.
     */
    private LinearLayout mNoticeLayout;
    private ChatNoticeView mNoticdTextView;
    private List<String> mNotices = new ArrayList<>();

    /**
     * Inflates the outer layout into this view and looks up the containers. initUiTypeOne must run
     * after the lookups, because it writes to mStaticTopBarLayout, mNoticeLayout and
     * mScrollTopBarLayout.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_chat_conv_top_bar_layout, this, true);
        mNoticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
        mNoticdTextView = (ChatNoticeView) findViewById(R.id.notice_text_view);
        mScrollTopBarLayout = (ChatAutoScrollViewPager) findViewById(R.id.chat_scroll_top_bar_layout);
        mStaticTopBarLayout = (LinearLayout) findViewById(R.id.chat_static_top_bar_layout);
        initUiTypeOne();
    }

    /**
     * Builds the one-line notice layout as a horizontal, vertically centred row at least 44 dp
     * high. The new holder starts with common weight and no unique id.
     */
    private void initUiTypeOne() {
        mStaticTopBarLayout.setVisibility(VISIBLE);
        mNoticeLayout.setVisibility(View.GONE);
        mScrollTopBarLayout.setVisibility(View.GONE);
        mCurUiType = TOPBAR_UI_TYPE_ONE;

        // Drops the previous layout's views before inflating. The inflate call attaches the new
        // views straight to the container.
        mStaticTopBarLayout.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_chat_top_bar_ui_type_one, mStaticTopBarLayout, true);
        mStaticTopBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        mStaticTopBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        mStaticTopBarLayout.setMinimumHeight(DpUtil.dip2px(getContext(), 44));
        mUiTypeViewHolder = new UITypeOneViewHolder(this);

        // Announces the rebuild. The first flag is true here and in the other init methods, and
        // false in hide().
        IMEventBus.get().post(new TopBarFoldChangeEvent(true, false));
    }


    /**
     * Builds the sections layout as a vertical container with no minimum height. Its background is
     * fixed to the white style colour whatever style is requested.
     */
    private void initUiTypeTwo() {
        mStaticTopBarLayout.setVisibility(VISIBLE);
        mScrollTopBarLayout.setVisibility(View.GONE);
        mNoticeLayout.setVisibility(View.GONE);
        mCurUiType = TOPBAR_UI_TYPE_TWO;

        mStaticTopBarLayout.removeAllViews();
        final LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.chatui_chat_top_bar_ui_type_two, mStaticTopBarLayout, true);
        mStaticTopBarLayout.setOrientation(LinearLayout.VERTICAL);
        mStaticTopBarLayout.setMinimumHeight(0);
        mStaticTopBarLayout.setBackgroundColor(getResources().getColor(R.color.chatui_topbar_white_bg));
        mUiTypeViewHolder = new UITypeTwoViewHolder(this);
        IMEventBus.get().post(new TopBarFoldChangeEvent(true, false));
    }

    /**
     * Builds the layout used for types three and four. Unlike types one and two, it leaves the
     * notice strip's visibility as it was. The minimum height of 60 is given in raw pixels, not
     * converted through dip2px as the 44 dp of type one is.
     */
    private void initUiTypeThree() {
        mStaticTopBarLayout.setVisibility(VISIBLE);
        mScrollTopBarLayout.setVisibility(View.GONE);
        mCurUiType = TOPBAR_UI_TYPE_THREE;

        mStaticTopBarLayout.removeAllViews();
        final LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.chatui_chat_top_bar_ui_type_three, mStaticTopBarLayout, true);
        mStaticTopBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        mStaticTopBarLayout.setMinimumHeight(60);
        mStaticTopBarLayout.setBackgroundColor(getResources().getColor(R.color.chatui_transparent));
        mUiTypeViewHolder = new UITypeThreeViewHolder(this);
        IMEventBus.get().post(new TopBarFoldChangeEvent(true, false));
    }


    /**
     * Returns true when the type has a layout. For types one to four, the old views are removed
     * and a new holder is created. For five, mCurUiType and the holder stay as they are, so the
     * current holder receives the data. Any other value, such as 0 or 6, returns false and the
     * caller skips its update.
     */
    private boolean initUiType(int topbarUiType) {
        switch (topbarUiType) {
            case TOPBAR_UI_TYPE_ONE:
                initUiTypeOne();
                return true;
            case TOPBAR_UI_TYPE_TWO:
                initUiTypeTwo();
                return true;
            case TOPBAR_UI_TYPE_THREE:
            case TOPBAR_UI_TYPE_FOUR:
                initUiTypeThree();
                return true;
            case TOPBAR_UI_TYPE_FIVE:
                // accepted without rebuilding the current layout
                return true;
        }
        return false;
    }



    /**
     * Accepts only 5. On success it stores the pager value 10005 in mCurUiType without touching
     * any view, so the next unfold in changeFoldState shows the pager.
     */
    private boolean isValidScrollUiType(int topbarUiType) {
        if (topbarUiType != 5) {
            return false;
        }
        mCurUiType = TOPBAR_UI_TYPE_SCROLL + topbarUiType;
        return true;
    }


    /**
     * Forces layout one and then raises the weight to the no-network level. The weight must be set
     * after the possible rebuild, because initUiTypeOne replaces the holder and a weight set
     * earlier would be lost. The bar's text is left unchanged here.
     */
    public void updateNoConnectivityTopBar() {
        if (mCurUiType != TOPBAR_UI_TYPE_ONE) {
            initUiTypeOne();
        }
        mUiTypeViewHolder.setBizWeight(BIZ_WEIGHT_NO_NET);
    }


    /**
     * Shows a VR entry in layout one at VR weight. The constant 4 is passed as the style, which
     * the type-one switch reads as TOPBAR_BLUE_BG, so the blue scheme is used. Arguments land by
     * position: title as content, url as icon, schemeUrl as action url, cid as h5Id and uniqId in
     * the scheme slot. The arrow is shown and, with a null close-icon url, the close icon is
     * hidden.
     */
    public void updateVRTopBarView(final String title, String url, String schemeUrl, final long cid,
                                   String uniqId, View.OnClickListener clickListener) {
        if (mCurUiType != TOPBAR_UI_TYPE_ONE) {
            initUiTypeOne();
        }
        mUiTypeViewHolder.setBizWeight(BIZ_WEIGHT_VR);
        mUiTypeViewHolder.update(TOPBAR_UI_TYPE_FOUR, title, url, false, true, schemeUrl, cid, uniqId, null, clickListener);
    }

    /**
     * Resets the holder to common weight and no id, stops the pager and notice flipping, empties
     * the notice list and posts a fold event with both flags false. It then hides the whole view.
     * The inflated layout and mCurUiType are kept, so a later update with the same type reuses the
     * views.
     */
    public void hide() {
        mUiTypeViewHolder.setBizWeight(BIZ_WEIGHT_COMMON);
        mUiTypeViewHolder.setUniqId(null);
        mScrollTopBarLayout.stopAutoScroll();
        mNoticdTextView.stopFlipping();
        mNotices.clear();
        IMEventBus.get().post(new TopBarFoldChangeEvent(false, false));
        mNoticdTextView.stopFlipping();
        setVisibility(GONE);
    }


    /**
     * Returns at once when no bar is shown. Folding hides both the pager and the static container
     * but leaves the notice strip alone. Unfolding shows the pager when mCurUiType is at least
     * 10000 and the static container otherwise, then rebuilds the notice strip from mNotices.
     */
    public void changeFoldState(boolean hasTopBar, boolean isFold) {
        if (!hasTopBar) {
            return;
        }
        if (isFold) {
            mScrollTopBarLayout.setVisibility(GONE);
            mStaticTopBarLayout.setVisibility(GONE);
        } else {
            if (mCurUiType >= TOPBAR_UI_TYPE_SCROLL) {
                mScrollTopBarLayout.setVisibility(VISIBLE);
            } else {
                mStaticTopBarLayout.setVisibility(View.VISIBLE);
            }
            mNoticeLayout.setVisibility(View.GONE);
            shwoNotices();
        }
    }

    /**
     * With no notices it stops flipping and hides the strip. Otherwise it makes this whole view
     * and the strip visible. The notice view is filled in a posted Runnable, so it runs after the
     * current message and reads mNotices as it is then; a setNotices call in between changes what
     * is shown. Tapping a notice shows its text as a toast.
     */
    public void shwoNotices() {
        if (CollectionUtils.isEmpty(mNotices)) {
            mNoticdTextView.stopFlipping();
            mNoticeLayout.setVisibility(View.GONE);
        } else {
            setVisibility(VISIBLE);
            mNoticeLayout.setVisibility(VISIBLE);
            mNoticdTextView.setVisibility(VISIBLE);
            mNoticdTextView.post(new Runnable() {
                @Override
                public void run() {
                    mNoticdTextView.setNotices(mNotices);
                    mNoticdTextView.setOnNoticeClickListener(new ChatNoticeView.OnNoticeClickListener() {
                        @Override
                        public void onNotieClick(int position, String notice) {
                            ToastUtil.toast(getContext(), notice);
                        }
                    });
                    mNoticdTextView.startFlipping();
                }
            });
        }
    }

    /**
     * Replaces the list with a copy of the given one. Null or an empty list clears it, and
     * shwoNotices then hides the strip.
     */
    public void setNotices(List<String> notices) {
        mNotices.clear();
        if (notices != null) {
            mNotices.addAll(notices);
        }
        shwoNotices();
    }

    /**
     * Passes the read-more flag form of the data to the holder after any needed rebuild. Layout
     * three does not override this form, so it ignores the call. For layout one, btnText fills the
     * icon-url slot and iconUrl fills the close-icon slot, because arguments are matched by
     * position.
     */
    public void update(int uiType, int style, String content,
                       String btnText, boolean closeable, boolean showReadMore,
                       String btnLink, long bizId, String uniqId, String iconUrl,
                       OnClickListener onClickListener) {
        boolean initSuccess = true;
        if (uiType != mCurUiType) {
            initSuccess = initUiType(uiType);
        }
        if (initSuccess) {
            mUiTypeViewHolder.update(style, content,
                    btnText, closeable, showReadMore,
                    btnLink, bizId, uniqId, iconUrl,
                    onClickListener);
        }
    }

    /**
     * Form that takes a drawable resource for the action arrow and a separate listener for it.
     * Layout one applies both. Layout two turns actionRes into a visibility flag and drops
     * moreActionOnClickListener. Layout three ignores the call.
     */
    public void update(int uiType, int topbarStyle, String content, String iconUrl,
                       boolean closeable,
                       int actionRes,
                       String actionUrl,
                       long h5Id,
                       String scheme,
                       OnClickListener onClickListener,
                       OnClickListener moreActionOnClickListener) {
        boolean initSuccess = true;
        if (uiType != mCurUiType) {
            initSuccess = initUiType(uiType);
        }
        if (initSuccess) {
            mUiTypeViewHolder.update(topbarStyle, content, iconUrl, closeable, actionRes, actionUrl, h5Id, scheme, onClickListener, moreActionOnClickListener);
        }
    }


    /**
     * Form used with a callback bean, handled only by layout three, which parses the bean's
     * ui_model JSON. The offset is added to the bean's own field, so the caller's object changes:
     * passing the same bean twice shifts it twice, for example from 1 to 3 to 5.
     */
    public void update(long h5Id, int bizWeight, String uniqId, NotifyCallbackTopBarBean notifyCallbackTopBarBean, OnClickListener onClickListener) {
        // the callback ui types are shifted to the local ui type values
        notifyCallbackTopBarBean.uiType += UI_TYPE_OFFSET;
        boolean initSuccess = true;
        if (notifyCallbackTopBarBean.uiType != mCurUiType) {
            initSuccess = initUiType(notifyCallbackTopBarBean.uiType);
        }
        if (initSuccess) {
            // The holder stores bizWeight and uniqId before parsing, so they are kept even when
            // ui_model fails to parse.
            mUiTypeViewHolder.update(h5Id, bizWeight, uniqId, notifyCallbackTopBarBean, onClickListener);
        }
    }

    /**
     * Both values are read from the current holder, so they come back as null and
     * BIZ_WEIGHT_COMMON right after any rebuild or hide().
     */
    public String getUniqId() {
        return mUiTypeViewHolder.getUniqId();
    }

    public int getBizWeight() {
        return mUiTypeViewHolder.getBizWeight();
    }

    /**
     * Common surface of the per-layout holders. Each implementation binds arguments by position
     * and may give them other meanings than the names here; for example, the third string is an
     * icon url in layout one.
     */
    interface UITypeViewHolder {

        void update(
                int topbarStyle,
                String content,
                String title,
                boolean closeable,
                boolean actionIsVisibility,
                String precent,
                long id,
                String type,
                String chatId,
                OnClickListener onClickListener);

        void update(
                int topbarStyle,
                String content,
                String title,
                boolean closeable,
                int actionRes,
                String actionUrl,
                long h5Id,
                String scheme,
                OnClickListener onClickListener,
                OnClickListener moreActionOnClickListener);

        void update(long h5Id, int bizWeight, String uniqId, NotifyCallbackTopBarBean notifyCallbackTopBarBean, OnClickListener onClickListener);

        String getUniqId();

        void setUniqId(String uniqId);

        int getBizWeight();

        void setBizWeight(int bizWeight);
    }


    /**
     * Holds the weight and unique id for every layout. Its update forms do nothing, so a layout
     * that does not override a form ignores calls to it without any error.
     */
    static class BaseUITypeViewHolder implements UITypeViewHolder {


        /**
         * Starts at common weight, so each new holder drops any weight set on the holder it
         * replaces.
         */
        protected int mBizWeight = BIZ_WEIGHT_COMMON;
        protected String mUniqId;

        @Override
        public void update(int topbarStyle, String content, String title, boolean closeable, boolean actionIsVisibility, String precent, long id, String type, String chatId, OnClickListener onClickListener) {

        }

        @Override
        public void update(int topbarStyle, String content, String iconUrl, boolean closeable, int actionRes, String actionUrl, long h5Id, String scheme, OnClickListener onClickListener, OnClickListener moreActionOnClickListener) {

        }

        @Override
        public void update(long h5Id, int bizWeight, String uniqId, NotifyCallbackTopBarBean notifyCallbackTopBarBean, OnClickListener onClickListener) {

        }

        @Override
        public String getUniqId() {
            return mUniqId;
        }

        @Override
        public void setUniqId(String uniqId) {
            this.mUniqId = uniqId;
        }

        @Override
        public int getBizWeight() {
           return mBizWeight;
        }

        @Override
        public void setBizWeight(int bizWeight) {
            mBizWeight =bizWeight;
        }
    }

    /**
     * Binds layout three: an icon with an optional label image, a title with a coloured label, two
     * subtitles, an action button and a close icon.
     */
    class UITypeThreeViewHolder extends BaseUITypeViewHolder {
        private View rootView;
        private ImageView mIvIcon;
        private ImageView mIvIconLabel;
        private ImageView mIVClose;
        private TextView mTvAction;
        private TextView mTvTitle;
        private TextView mTvTitleLabel;
        private TextView mTvSubTitle1;
        private TextView mTvSubTitle2;
        private FrameLayout mFlIcon;

        /**
         * rootView is the TopBarLayout itself. The lookups therefore search the whole bar, and
         * setVisibility or setOnClickListener on rootView affect the whole bar.
         */
        public UITypeThreeViewHolder(View rootView) {
            this.rootView = rootView;
            mIvIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
            mIvIconLabel = (ImageView) rootView.findViewById(R.id.iv_icon_label);
            mIVClose = (ImageView) rootView.findViewById(R.id.iv_close);
            mTvAction = (TextView) rootView.findViewById(R.id.tv_action);
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            mTvTitleLabel = (TextView) rootView.findViewById(R.id.tv_title_label);
            mTvSubTitle1 = (TextView) rootView.findViewById(R.id.tv_sub_title1);
            mTvSubTitle2 = (TextView) rootView.findViewById(R.id.tv_sub_title2);
            mFlIcon = (FrameLayout) rootView.findViewById(R.id.fl_icon);
        }

        /**
         * Stores weight and id, then parses ui_model. If parsing fails it returns and leaves the
         * views from the previous call as they were. The icon, titles and button are filled before
         * the close icon and the bar's click target.
         */
        @Override
        public void update(long h5Id, int bizWeight, String uniqId, final NotifyCallbackTopBarBean notifyCallbackTopBarBean, final OnClickListener closeBtnOnClickListener) {
            mBizWeight = bizWeight;
            mUniqId = uniqId;
            TopBarModelThree topBarModelThree = JsonUtil.fromJson(notifyCallbackTopBarBean.ui_model, TopBarModelThree.class);
            if (topBarModelThree == null) {
                return;
            }

            setupIcon(topBarModelThree);

            setupTitles(topBarModelThree);

            setupActionBtn(h5Id, topBarModelThree, notifyCallbackTopBarBean);

            // The close icon and its listener are set only when the bean's closeable flag is
            // true. Otherwise the icon is hidden.
            if (notifyCallbackTopBarBean.closeable) {
                mIVClose.setVisibility(View.VISIBLE);
                mIVClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the analytics bridge returns 1, the click is consumed, and neither
                        // the caller's listener nor hide() runs.
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        if (closeBtnOnClickListener != null) {
                            // The action text view, not the close icon, is passed as the clicked
                            // view. The bar is hidden after the listener returns.
                            closeBtnOnClickListener.onClick(mTvAction);
                        }
                        TopBarLayout.this.hide();
                    }
                });
            } else {
                mIVClose.setVisibility(GONE);
            }

            // The click listener is cleared when the scheme is empty, so a listener set by an
            // earlier update on this holder does not stay active.
            if (!TextUtils.isEmpty(notifyCallbackTopBarBean.scheme)) {
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        // Opens the bean's scheme with 0 as the id argument; h5Id is not used for
                        // this click.
                        SchemeUtil.handUrlSchemeClick(rootView.getContext(), 0L, notifyCallbackTopBarBean.scheme);
                    }
                });
            } else {
                rootView.setOnClickListener(null);
            }
            // Because rootView is the whole bar, this also undoes an earlier hide().
            rootView.setVisibility(VISIBLE);
        }

        /**
         * Each text view is hidden when its value is null or empty, so fields left out of the JSON
         * leave no stale text visible.
         */
        private void setupTitles(TopBarModelThree topBarModelThree) {
            if (TextUtils.isEmpty(topBarModelThree.title)) {
                mTvTitle.setVisibility(View.GONE);
            } else {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(topBarModelThree.title);
            }

            if (topBarModelThree.titleLabel != null && !TextUtils.isEmpty(topBarModelThree.titleLabel.text)) {
                mTvTitleLabel.setVisibility(View.VISIBLE);
                mTvTitleLabel.setText(topBarModelThree.titleLabel.text);
                // The label's textColor string is applied as the view's background colour. An
                // unparseable value is logged and the previous background stays.
                if (!TextUtils.isEmpty(topBarModelThree.titleLabel.textColor)) {
                    try {
                        int parseColor = Color.parseColor(topBarModelThree.titleLabel.textColor);
                        mTvTitleLabel.setBackgroundColor(parseColor);
                    } catch (Exception e) {
                        Logg.e(TAG, "parse bgColor Exception:", e);
                    }
                }
            } else {
                mTvTitleLabel.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(topBarModelThree.subTitle1)) {
                mTvSubTitle1.setVisibility(View.GONE);
            } else {
                mTvSubTitle1.setVisibility(View.VISIBLE);
                mTvSubTitle1.setText(topBarModelThree.subTitle1);
            }

            if (TextUtils.isEmpty(topBarModelThree.subTitle2)) {
                mTvSubTitle2.setVisibility(View.GONE);
            } else {
                mTvSubTitle2.setVisibility(View.VISIBLE);
                mTvSubTitle2.setText(topBarModelThree.subTitle2);
            }
        }

        /**
         * The icon label is only considered when an icon is present. Without an icon, the frame,
         * the icon and the label are all hidden.
         */
        private void setupIcon(TopBarModelThree topBarModelThree) {
            if (TextUtils.isEmpty(topBarModelThree.icon)) {
                mFlIcon.setVisibility(View.GONE);
                mIvIcon.setVisibility(View.GONE);
                mIvIconLabel.setVisibility(View.GONE);
            } else {
                mFlIcon.setVisibility(View.VISIBLE);
                mIvIcon.setVisibility(View.VISIBLE);
                Context context = rootView.getContext();
                // The load is skipped while the Activity is finishing but still runs for any
                // non-Activity context. The view has already been made visible either way.
                if (context != null) {
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            CydetecImageLoader.loadCenterCrop(context, topBarModelThree.icon, R.drawable.chatui_default_image, R.drawable.chatui_default_image, mIvIcon);
                        }
                    } else {
                        CydetecImageLoader.loadCenterCrop(context, topBarModelThree.icon, R.drawable.chatui_default_image, R.drawable.chatui_default_image, mIvIcon);
                    }
                }

                if (TextUtils.isEmpty(topBarModelThree.iconLabel)) {
                    mIvIconLabel.setVisibility(View.GONE);
                } else {
                    mIvIconLabel.setVisibility(View.VISIBLE);
                    if (context != null) {
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing()) {
                                CydetecImageLoader.loadCenterCrop(context, topBarModelThree.iconLabel, R.drawable.chatui_default_image, R.drawable.chatui_default_image, mIvIconLabel);
                            }
                        } else {
                            CydetecImageLoader.loadCenterCrop(context, topBarModelThree.iconLabel, R.drawable.chatui_default_image, R.drawable.chatui_default_image, mIvIconLabel);
                        }
                    }
                }
            }
        }

        /**
         * Hides and blanks the button first, so a model without button text leaves it hidden.
         */
        private void setupActionBtn(long h5Id, final TopBarModelThree topBarModelThree, NotifyCallbackTopBarBean notifyCallbackTopBarBean) {
            mTvAction.setVisibility(View.GONE);
            mTvAction.setText("");
            if (topBarModelThree.button != null && !TextUtils.isEmpty(topBarModelThree.button.text)) {
                mTvAction.setVisibility(View.VISIBLE);
                mTvAction.setText(topBarModelThree.button.text);
                // The background is cast to GradientDrawable. If it is another drawable type, the
                // ClassCastException falls into the same catch and only a log line results.
                if (!TextUtils.isEmpty(topBarModelThree.button.bgColor)) {
                    try {
                        int parseColor = Color.parseColor(topBarModelThree.button.bgColor);
                        ((GradientDrawable) mTvAction.getBackground()).setColor(parseColor);
                    } catch (Exception e) {
                        Logg.e(TAG, "parse bgColor Exception:", e);
                    }
                }

                if (!TextUtils.isEmpty(topBarModelThree.button.textColor)) {
                    try {
                        int parseColor = Color.parseColor(topBarModelThree.button.textColor);
                        mTvAction.setTextColor(parseColor);
                    } catch (Exception e) {
                        Logg.e(TAG, "parse textColor Exception:", e);
                    }
                }

                // An empty scheme clears the listener, so tapping the button then does nothing.
                if (!TextUtils.isEmpty(topBarModelThree.button.scheme)) {
                    mTvAction.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                return;
                            }
                            SchemeUtil.handUrlSchemeClick(rootView.getContext(), 0L, topBarModelThree.button.scheme);
                        }
                    });
                } else {
                    mTvAction.setOnClickListener(null);
                }
            }
        }


    }


    /**
     * Binds layout two: up to three key/value sections parsed from the content JSON and shown in
     * order.
     */
    class UITypeTwoViewHolder extends BaseUITypeViewHolder {
        private View rootView;

        public UITypeTwoViewHolder(View rootView) {
            this.rootView = rootView;
            mContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
            mContent1 = (LinearLayout) rootView.findViewById(R.id.ll_content1);
            mContent2 = (LinearLayout) rootView.findViewById(R.id.ll_content2);
            mContent3 = (LinearLayout) rootView.findViewById(R.id.ll_content3);

            mTvValue1 = (TextView) rootView.findViewById(R.id.tv_value_1);
            mTvValue2 = (TextView) rootView.findViewById(R.id.tv_value_2);
            mTvValue3 = (TextView) rootView.findViewById(R.id.tv_value_3);

            mTvKey1 = (TextView) rootView.findViewById(R.id.tv_key_1);
            mTvKey2 = (TextView) rootView.findViewById(R.id.tv_key_2);
            mTvKey3 = (TextView) rootView.findViewById(R.id.tv_key_3);

            mLine = rootView.findViewById(R.id.view_line);
        }

        private LinearLayout mContainer;
        private TextView mTvValue1;
        private TextView mTvValue2;
        private TextView mTvValue3;
        private TextView mTvKey1;
        private TextView mTvKey2;
        private TextView mTvKey3;
        private LinearLayout mContent1;
        private LinearLayout mContent2;
        private LinearLayout mContent3;
        private View mLine;


        /**
         * Empty content, an unparseable model or a model with no sections hides the whole bar
         * through TopBarLayout.hide(), since the holder has no hide of its own. Only the first
         * three sections are displayed. With two sections, rows one and two are filled and row
         * three stays hidden; a fourth section falls to the default branch and is skipped.
         */
        @Override
        public void update(int topbarStyle, String content, String title, boolean closeable, boolean actionIsVisibility, String precent, long id, String type, String chatId, OnClickListener onClickListener) {
            if (TextUtils.isEmpty(content)) {
                hide();
                return;
            }
            TopBarModelTwo topBarModelTwo = JsonUtil.fromJson(content, TopBarModelTwo.class);
            if (topBarModelTwo == null || topBarModelTwo.sections.size() <= 0) {
                hide();
                return;
            }

            mContainer.setVisibility(VISIBLE);
            mLine.setVisibility(VISIBLE);

            // All rows are hidden first, so rows filled by an earlier, longer list do not stay
            // visible.
            mContent1.setVisibility(View.GONE);
            mContent2.setVisibility(View.GONE);
            mContent3.setVisibility(View.GONE);
            for (int i = 0; i < topBarModelTwo.sections.size(); i++) {
                switch (i) {
                    case 0:
                        mContent1.setVisibility(VISIBLE);
                        mTvKey1.setText(topBarModelTwo.sections.get(i).title);
                        mTvValue1.setText(topBarModelTwo.sections.get(i).value);
                        break;
                    case 1:
                        mContent2.setVisibility(VISIBLE);
                        mTvKey2.setText(topBarModelTwo.sections.get(i).title);
                        mTvValue2.setText(topBarModelTwo.sections.get(i).value);

                        break;
                    case 2:
                        mContent3.setVisibility(VISIBLE);
                        mTvKey3.setText(topBarModelTwo.sections.get(i).title);
                        mTvValue3.setText(topBarModelTwo.sections.get(i).value);
                        break;
                    default:
                        break;
                }
            }

            rootView.setVisibility(View.VISIBLE);
            // Sets the listener on the whole bar, replacing any earlier one; null removes it.
            rootView.setOnClickListener(onClickListener);
        }

        /**
         * Forwards actionRes greater than 0 as the flag and passes the main listener last. The
         * arrow listener has no use in this layout.
         */
        @Override
        public void update(int topbarStyle, String content, String title, boolean closeable, int actionRes, String actionUrl, long h5Id, String scheme, OnClickListener onClickListener, OnClickListener moreActionOnClickListener) {
            update(topbarStyle, content, title, closeable, actionRes > 0, actionUrl, h5Id, scheme, null, onClickListener);
        }
    }


    /**
     * Binds layout one: a style-coloured row with an icon, an HTML notice text, a read-more arrow
     * and an optional close icon.
     */
    class UITypeOneViewHolder extends BaseUITypeViewHolder {
        private View rootView;

        public UITypeOneViewHolder(View rootView) {
            this.rootView = rootView;
            mChatTopbarCloseImageView = (ImageView) rootView.findViewById(R.id.iv_top_bar_close_icon);
            mChatTopbarIconImageView = (ImageView) rootView.findViewById(R.id.iv_chat_top_bar_icon);
            mChatTopBarNoticeTextView = (TextView) rootView.findViewById(R.id.tv_chat_top_bar_notice_text);
            mChatTopbarReadMoreImageView = (ImageView) rootView.findViewById(R.id.btn_chat_top_bar_read_more);
        }

        public ImageView mChatTopbarCloseImageView;
        public ImageView mChatTopbarIconImageView;
        public TextView mChatTopBarNoticeTextView;
        public ImageView mChatTopbarReadMoreImageView;

        /**
         * Delegates to the flag form with no close icon, so the close icon is hidden and the row
         * gets 16 dp of left padding. The resource is set after that call because the style branch
         * there replaces the arrow drawable; set earlier, it would be overwritten. The arrow
         * listener is set even when null, which clears an old one.
         */
        @Override
        public void update(int topbarStyle, String content, String iconUrl, boolean closeable,
                           int actionRes, String actionUrl, long h5Id, String scheme,
                           OnClickListener onClickListener,
                           OnClickListener moreActionOnClickListener) {
            boolean actionIsVisibility = actionRes > 0;
            update(topbarStyle, content, iconUrl, closeable, actionIsVisibility, actionUrl, h5Id, scheme, null, onClickListener);
            if (actionIsVisibility) {
                mChatTopbarReadMoreImageView.setImageResource(actionRes);
            }
            mChatTopbarReadMoreImageView.setOnClickListener(moreActionOnClickListener);
        }

        /**
         * Applies colours first, then the close icon, text, left icon, arrow visibility and the
         * bar's click target. h5Id, actionUrl and scheme are not read here.
         */
        @Override
        public void update(int topbarStyle, String content, String iconUrl, boolean closeable,
                           boolean actionIsVisibility, String actionUrl, long h5Id, String scheme,
                           String closeIconUrl, OnClickListener onClickListener) {
            switch (topbarStyle) {
                case TOPBAR_BLACK_BG:
                    initBlackStyle();
                    break;
                case TOPBAR_BLUE_BG:
                    initBlueStyle();
                    break;
                case TOPBAR_YELLO_BG:
                    initYelloStyle();
                    break;
                case TOPBAR_PINK_BG:
                    initPinkStyle();
                    break;
                case TOPBAR_WHITE_BG:
                    initWhiteStyle();
                    break;
                default:
                    initPinkStyle();
                    break;
            }
            // Without a close icon, the row gets 16 dp of left padding in its place. With one, the
            // padding is 0, and tapping the icon hides the bar unless analytics consumes the
            // click.
            if (TextUtils.isEmpty(closeIconUrl)) {
                mChatTopbarCloseImageView.setVisibility(View.GONE);
                mStaticTopBarLayout.setPadding(DensityUtil.dip2px(getContext(), 16), 0, 0, 0);
            } else {
                mStaticTopBarLayout.setPadding(DensityUtil.dip2px(getContext(), 0), 0, 0, 0);
                mChatTopbarCloseImageView.setVisibility(View.VISIBLE);
                CydetecImageLoader.loadCenterCrop(rootView.getContext(),
                        closeIconUrl,
                        R.drawable.chatui_top_bar_close_icon,
                        R.drawable.chatui_top_bar_close_icon,
                        mChatTopbarCloseImageView);

                mChatTopbarCloseImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        hide();
                    }
                });
            }

            // Content is rendered from HTML. Empty content leaves the text from the previous
            // update in place.
            if (!TextUtils.isEmpty(content)) {
                mChatTopBarNoticeTextView.setText(Html.fromHtml(content));
            }
            // closeable selects the fixed abnormal-status icon and iconUrl is not loaded.
            // Otherwise a blank iconUrl hides the icon, and any other value is loaded with the
            // abnormal-status image as both placeholder and error image.
            if (closeable) {
                mChatTopbarIconImageView.setImageDrawable(rootView.getResources().getDrawable(R.drawable.chatui_ic_msg_status_abnormal_big));
            } else if (StringUtil.isBlanks(iconUrl)) {
                mChatTopbarIconImageView.setVisibility(View.GONE);
            } else {
                mChatTopbarIconImageView.setVisibility(View.VISIBLE);
                Context context = rootView.getContext();
                if (context != null) {
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            CydetecImageLoader.loadCenterCrop(context, iconUrl, R.drawable.chatui_ic_msg_status_abnormal_big, R.drawable.chatui_ic_msg_status_abnormal_big, mChatTopbarIconImageView);
                        }
                    } else {
                        CydetecImageLoader.loadCenterCrop(context, iconUrl, R.drawable.chatui_ic_msg_status_abnormal_big, R.drawable.chatui_ic_msg_status_abnormal_big, mChatTopbarIconImageView);
                    }
                }
            }
            mChatTopbarReadMoreImageView.setVisibility(actionIsVisibility ? View.VISIBLE : View.GONE);
            rootView.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(onClickListener);
        }

        /**
         * Each style sets the container background, the text colour and the arrow drawable. The
         * blue style reuses the black text colour and the white arrow, and the yellow style reuses
         * the pink style's red arrow.
         */
        private void initPinkStyle() {
            mStaticTopBarLayout.setBackgroundColor(rootView.getResources().getColor(R.color.chatui_topbar_pink_bg));
            mChatTopBarNoticeTextView.setTextColor(rootView.getResources().getColor(R.color.chatui_topbar_pink_bg_text_color));
            mChatTopbarReadMoreImageView.setImageDrawable(rootView.getResources().getDrawable(R.drawable.chatui_icon_arrow_right_red));
        }

        private void initWhiteStyle() {
            mStaticTopBarLayout.setBackgroundColor(rootView.getResources().getColor(R.color.chatui_topbar_white_bg));
            mChatTopBarNoticeTextView.setTextColor(rootView.getResources().getColor(R.color.chatui_topbar_white_bg_text_color));
            mChatTopbarReadMoreImageView.setImageDrawable(rootView.getResources().getDrawable(R.drawable.chatui_icon_arrow_right_blue));
        }

        private void initBlackStyle() {
            mStaticTopBarLayout.setBackgroundColor(rootView.getResources().getColor(R.color.chatui_topbar_black_bg));
            mChatTopBarNoticeTextView.setTextColor(rootView.getContext().getResources().getColor(R.color.chatui_topbar_black_bg_text_color));
            mChatTopbarReadMoreImageView.setImageDrawable(rootView.getResources().getDrawable(R.drawable.chatui_icon_arrow_right_white));
        }

        private void initBlueStyle() {
            mStaticTopBarLayout.setBackgroundColor(rootView.getResources().getColor(R.color.chatui_topbar_blue_bg));
            mChatTopBarNoticeTextView.setTextColor(rootView.getContext().getResources().getColor(R.color.chatui_topbar_black_bg_text_color));
            mChatTopbarReadMoreImageView.setImageDrawable(rootView.getResources().getDrawable(R.drawable.chatui_icon_arrow_right_white));
        }

        private void initYelloStyle() {
            mStaticTopBarLayout.setBackgroundColor(rootView.getResources().getColor(R.color.chatui_topbar_yello_bg));
            mChatTopBarNoticeTextView.setTextColor(rootView.getContext().getResources().getColor(R.color.chatui_topbar_yello_bg_text_color));
            mChatTopbarReadMoreImageView.setImageDrawable(rootView.getResources().getDrawable(R.drawable.chatui_icon_arrow_right_red));
        }

    }


    /**
     * Binds a layout with an image, a title, a subtitle and a stroked action button, all filled
     * from TopBarModelFive JSON.
     */
    class UITypeFiveViewHolder extends BaseUITypeViewHolder {
        private View rootView;
        private ChatImageView mLeftImg;
        private RoundTextView mActionButton;
        private TextView mTitleTv;
        private TextView mSubTitleTv;

        public UITypeFiveViewHolder(View rootView) {
            this.rootView = rootView;
            mLeftImg = (ChatImageView) rootView.findViewById(R.id.left_img);
            mActionButton = (RoundTextView) rootView.findViewById(R.id.action_btn);
            mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
            mSubTitleTv = (TextView) rootView.findViewById(R.id.subtitle_tv);
        }

        /**
         * Text fields are trimmed before display and hidden when blank. The h5Id argument is not
         * read.
         */
        public void initView(final TopBarModelFive bean, long h5Id) {
            Context context = rootView.getContext();
            if (StringUtil.isBlanks(bean.icon)) {
                mLeftImg.setVisibility(GONE);
            } else {
                mLeftImg.setVisibility(VISIBLE);
                if (context != null) {
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            CydetecImageLoader.loadCenterCrop(context, bean.icon, R.drawable.chatui_default_image, R.drawable.chatui_default_image, mLeftImg);
                        }
                    } else {
                        CydetecImageLoader.loadCenterCrop(context, bean.icon, R.drawable.chatui_default_image, R.drawable.chatui_default_image, mLeftImg);
                    }
                }
            }


            if (StringUtil.isBlanks(bean.title)) {
                mTitleTv.setVisibility(GONE);
            } else {
                mTitleTv.setVisibility(VISIBLE);
                mTitleTv.setText(StringUtil.trim(bean.title));
            }
            if (StringUtil.isBlanks(bean.subTitle)) {
                mSubTitleTv.setVisibility(GONE);
            } else {
                mSubTitleTv.setVisibility(VISIBLE);
                mSubTitleTv.setText(StringUtil.trim(bean.subTitle));
            }


            if (bean.button != null && !StringUtil.isBlanks(bean.button.text)) {
                mActionButton.setVisibility(VISIBLE);
                mActionButton.setText(StringUtil.trim(bean.button.text));
                // A null or unparseable colour throws inside the try and is dropped without a log,
                // so the button keeps its current stroke or text colour. bgColor sets the stroke,
                // not a fill.
                try {
                    int parseColor = Color.parseColor(bean.button.bgColor);
                    mActionButton.setStrokeColor(parseColor);
                } catch (Exception e) {
                }
                try {
                    int parseColor = Color.parseColor(bean.button.textColor);
                    mActionButton.setTextColor(parseColor);
                } catch (Exception e) {
                }


                // The click listener is attached only when the action is non-empty.
                if (!TextUtils.isEmpty(bean.button.action)) {
                    mActionButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                return;
                            }
                            SchemeUtil.handUrlSchemeClick(rootView.getContext(), 0L, bean.button.action);
                        }
                    });
                }
            } else {
                mActionButton.setVisibility(GONE);
            }

        }

        /**
         * Empty content or an unparseable model hides the bar. Otherwise, id is passed to initView
         * and the listener is set on the whole bar.
         */
        @Override
        public void update(int topbarStyle, String content, String title, boolean closeable, boolean actionIsVisibility, String precent, long id, String type, String chatId, OnClickListener onClickListener) {
            if (TextUtils.isEmpty(content)) {
                hide();
                return;
            }
            TopBarModelFive topBarModelFive = JsonUtil.fromJson(content, TopBarModelFive.class);
            if (topBarModelFive == null) {
                hide();
                return;
            }
            initView(topBarModelFive, id);
            rootView.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(onClickListener);
        }


    }

}
