/*
 * Shows a banner strip above a conversation view, with a main list of tip items and an optional
 * list of related items, each in a self-playing pager. Callers push a TopBarInfo through refresh
 * or one of the update* helpers; a weight check decides whether it replaces what is shown. Each
 * list's entries become item views chosen by ui_type. Close requests go to the server and then
 * remove the entry locally. Page changes move the dot indicator, and a fold icon hides or shows
 * the main list.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.bean.UpdatePartialUiCmdBean;
import com.cydetec.sdk.chatui.conv.chat.event.TopBarFoldChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.FlyAnimator;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.ITopBarBanner;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.RecyclerPagerView;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarBannerAdapter;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarBaseItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarFourItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarOneItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarThreeItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarTwoItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarZeroItem;
import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListFragment;
import com.cydetec.sdk.chatui.conv.net.api.ChatConvTopBarApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.PageViewPointView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the ITopBarBanner that every built item gets, so item views call back here for clicks,
 * closes, scroll checks and height reports; it also listens to page changes of the main pager to
 * move the dots.
 */
public class TopBarNewLayout extends FrameLayout implements ITopBarBanner, RecyclerPagerView.OnPageChangeListener {
    private static final String TAG = "TopBarNewLayout";

    public static final int POINTS_MARGIN = 2;
    public static final String ID_NO_NET = "no_net_item";
    public static final String ID_STICK_MESSAGE = "stick_message";
    public static final String ID_NOTIFY_SETTING = "notify_setting";
    public static final String ID_MESSAGE_NOREAD = "message_noread";
    public static final String ID_SILENT_VOLUME_CHECK = "silent_volume_check";
    public static final String ID_MSG_OPTIONS = "msg_options";
    public static final String ID_IGNORING_BATTERY_OPTIMIZATIONS_SETTING = "ignoring_battery_optimizations";
    public static final String ID_NPS_INVITE = "nps";


    /**
     * Weights for locally built bars, where a smaller number wins: refresh rejects info whose
     * weight is above the current one. NONET is the smallest, so once shown only another
     * Integer.MIN_VALUE weight can replace it until hide or cleanWeight. For example, with VOLUME
     * (MIN+30) showing, NOTIFICATION (MIN+10) is accepted, but not the other way round.
     */
    public static final int NONET = Integer.MIN_VALUE;
    public static final int STICKER_MESSAGE = Integer.MIN_VALUE + 5;
    public static final int MESSAGE_NOREAD_NUMBER = Integer.MIN_VALUE + 15;
    public static final int NOTIFICATION = Integer.MIN_VALUE + 10;
    public static final int VOLUME = Integer.MIN_VALUE + 30;
    public static final int BATTERYOPTIMIZATIONS = Integer.MIN_VALUE + 20;
    public static final int MSG_OPTIONS = Integer.MIN_VALUE + 25;
    public static final String SETTING_SILENT_VOLUME_CHECK = "android.settings.SILENT_VOLUME_CHECK";
    /**
     * Owns the close-item network calls; setSubscription must be called before any item can be
     * closed, as onCloseTopBarItem adds to it without a null check.
     */
    private TrimOnAddCompositeSubscription mCompositeSubscription;
    private RecyclerPagerView mRelatedRv;
    private RecyclerPagerView mItemsRv;
    private ImageView mFoldImg;
    private LinearLayout mPointLayout;
    private PageViewPointView[] mPoints;
    /**
     * Index 0 is the selected dot drawable and index 1 the normal one, as handed to each
     * PageViewPointView.
     */
    private int[] mPageViewPointRes = {R.drawable.chatui_banner_selected_point_icon,
            R.drawable.chatui_banner_normal_point_icon};

    /**
     * Weight of the info on show; Integer.MAX_VALUE means nothing is held, so the next refresh is
     * accepted whatever its weight.
     */
    private int mWeight = Integer.MAX_VALUE;
    /**
     * Last accepted ui_type; initPoints shows dots only when this is not 1.
     */
    private int mUiType = 1;
    private TopBarBannerAdapter mItemsAdapter;
    private TopBarBannerAdapter mRelatedAdapter;
    /**
     * True while the related list has entries; closing the last main item posts a fold event only
     * when this is set.
     */
    private boolean hasRelated = false;
    private int mConvType;

    private long mConvId;
    /**
     * Set while a removal animation runs and cleared 100 ms after it, so close taps in that window
     * are dropped.
     */
    private boolean isDeleting = false;
    private ConvBean convBean;
    private Fragment mHostFragment;
    private TopBarNotifyCallback mNotifyCallback;
    private boolean skipShowUnread = false;
    /**
     * Index of the main item on show, kept in range by onPageSelection and read by changeFoldState
     * for analytics.
     */
    private int mCurItemPosition;
    /**
     * Tallest height reported by any main item since the last refresh; the main pager is sized to
     * it.
     */
    private int mMaxItemHeight;

    public TopBarNewLayout(Context context) {
        super(context);
        initView();
    }

    public TopBarNewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopBarNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TopBarNewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor ends here: inflates the layout into this view, binds the two pagers, fold
     * icon and dot row, and gives both pagers the fly item animator.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_chat_top_bar_layout, this, true);

        mRelatedRv = findViewById(R.id.related_rv);
        mItemsRv = findViewById(R.id.items_rv);
        mFoldImg = findViewById(R.id.iv_fold);
        mPointLayout = findViewById(R.id.ll_points);
        mRelatedRv.setItemAnimator(new FlyAnimator());
        mItemsRv.setItemAnimator(new FlyAnimator());
        mItemsRv.setOnPageChangeListener(this);
    }

    public void setSubscription(TrimOnAddCompositeSubscription subscription) {
        mCompositeSubscription = subscription;
    }

    /**
     * Stores the conversation before delegating, so buildTopBarItems can attach convBean to each
     * item and onCloseTopBarItem can send mConvId.
     */
    public void refresh(TopBarInfo info, ConvBean convBean) {
        this.convBean = convBean;
        this.mConvId = convBean.convId;
        this.mConvType = convBean.convType;
        refresh(info);
    }

    public void refresh(TopBarInfo info) {
        // Reset even when the info is then rejected, so setItemHeight starts again from zero for
        // the next items.
        mMaxItemHeight = 0;
        if (mWeight < info.weight) {
            Logg.e(TAG, "weight lesser than old");
            return;
        }
        boolean showItem = initItemRv(info);
        boolean showRelatedItem = initRelatedItemRv(info);
        Logg.i(TAG, "showItem = " + showItem + ", showRelatedItem = " + showRelatedItem);
        // If neither list yields an item, the bar is hidden but mWeight is not updated, so a later
        // lower-priority info can still show.
        if (!showItem && !showRelatedItem) {
            setVisibility(GONE);
        } else {
            mWeight = info.weight;
            mUiType = info.ui_type;
            setVisibility(VISIBLE);
            // Dots are rebuilt only after mUiType is updated, since initPoints reads it.
            initPoints();
            // Autoplay runs only when a list has more than one entry; a single entry would have
            // nothing to page to.
            if (showItem && info.items.size() > 1) {
                mItemsRv.startPlay();
            } else {
                mItemsRv.stopPlay();
            }
            if (showRelatedItem && info.related.size() > 1) {
                mRelatedRv.startPlay();
            } else {
                mRelatedRv.stopPlay();
            }
        }

    }

    private void initPoints() {
        mPointLayout.removeAllViews();
        // Dots are skipped for ui_type 1 (the vertical one-line style), when there is no adapter,
        // or when the main pager is hidden.
        if (mItemsAdapter == null || mUiType == 1 || mItemsRv.getVisibility() != VISIBLE) {
            mPointLayout.setVisibility(GONE);
            mPoints = null;
            return;
        }
        int datasSize = mItemsAdapter.getDatas().size();
        if (datasSize <= 1) {
            mPointLayout.setVisibility(GONE);
            mPoints = null;
            return;
        }
        mPointLayout.setVisibility(VISIBLE);
        mPoints = new PageViewPointView[datasSize];
        for (int i = 0; i < datasSize; i++) {
            PageViewPointView pageViewPointView;
            if (mPageViewPointRes != null) {
                pageViewPointView = new PageViewPointView(getContext(), mPageViewPointRes, POINTS_MARGIN);
            } else {
                pageViewPointView = new PageViewPointView(getContext());
            }
            mPoints[i] = pageViewPointView;
            // Points at the first item, matching the pager's start page.
            if (i == 0) {    //默认选中第一个
                mPoints[i].setPointSelected(true);
            } else {
                mPoints[i].setPointSelected(false);
            }
            mPointLayout.addView(mPoints[i]);
        }
    }

    private boolean initItemRv(TopBarInfo info) {
        // Main items use the info's own ui_type, and isRelated is false.
        List<TopBarBaseItem> items = buildTopBarItems(info.items, info.ui_type, false);
        if (CollectionUtils.isEmpty(items)) {
            mItemsRv.stopPlay();
            mItemsRv.setVisibility(GONE);
            return false;
        }

        mItemsRv.setVisibility(VISIBLE);
        // Caps the pager height before the adapter is attached, so items measure against the right
        // limit.
        initItemRecyclerViewHeight(info.ui_type, items.size() > 1);
        // A new adapter is made on each refresh; the layout manager below reads the field, so it
        // always checks the adapter on show.
        mItemsAdapter = new TopBarBannerAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                (info.ui_type == 1) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                // User and autoplay scrolling are allowed only with more than one item.
                if (mItemsAdapter.getDatas().size() > 1) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                if (mItemsAdapter.getDatas().size() > 1) {
                    return true;
                }
                return false;
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // Result is milliseconds per pixel: at 480 dpi type 1 gives
                                // 300/480 = 0.625 ms/px, so a 132 px page takes about 83 ms; other
                                // types are three times faster.
                                if (info.ui_type == 1) {
                                    return 300f / displayMetrics.densityDpi;
                                } else {
                                    return 100f / displayMetrics.densityDpi;
                                }
                            }

                            @Override
                            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                        int snapPreference) {
                                // Always aligns the target's start with the container's start
                                // whatever the snap preference: a view at 132 with the box at 0
                                // gives -132, a full page.
                                return (boxStart - viewStart);
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        mItemsRv.setLayoutManager(layoutManager);
        mItemsRv.setAdapter(mItemsAdapter);
        // Data is set after the layout manager and adapter are attached, and the play interval
        // after that.
        mItemsAdapter.setDatas(items);
        mItemsRv.setInterval(info.interval);
        return true;
    }


    private boolean initRelatedItemRv(TopBarInfo info) {
        // Related entries are always built as ui_type 1 items with isRelated true.
        List<TopBarBaseItem> items = buildTopBarItems(info.related, 1, true);
        if (CollectionUtils.isEmpty(items)) {
            hasRelated = false;
            mRelatedRv.stopPlay();
            mRelatedRv.setVisibility(GONE);
            // 直接展开列表兜底
            mFoldImg.setSelected(true);
            mFoldImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // The current selected state is the fold flag: the first tap folds (hides the
                    // main list) and clears the state, the next tap unfolds.
                    changeFoldState(true, mFoldImg.isSelected());
                    mFoldImg.setSelected(!mFoldImg.isSelected());
                }
            });
            // The fold icon appears only when the info asks for collapse.
            mFoldImg.setVisibility(info.collapse ? VISIBLE : GONE);
            return false;
        }
        hasRelated = true;
        mRelatedRv.setVisibility(VISIBLE);
        mRelatedAdapter = new TopBarBannerAdapter();
        mRelatedRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // Single related entries cannot be scrolled; with more, the default vertical rule
                // applies.
                if (mRelatedAdapter.getDatas().size() > 1) {
                    return super.canScrollVertically();
                } else {
                    return false;
                }
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // Related items page at the slower 300/densityDpi ms per pixel,
                                // like ui_type 1 main items.
                                return 300f / displayMetrics.densityDpi;
                            }

                            @Override
                            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                        int snapPreference) {
                                return (boxStart - viewStart);
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        });
        mRelatedRv.setAdapter(mRelatedAdapter);
        mRelatedAdapter.setDatas(items);

        // With related entries the fold icon is hidden and a fold-change event with (true, false)
        // is posted.
        mFoldImg.setVisibility(GONE);
        IMEventBus.get().post(new TopBarFoldChangeEvent(true, false));

        return true;
    }

    public void hide() {
        Logg.i(TAG, "hide top bar");
        // Resetting the weight to Integer.MAX_VALUE lets any later refresh show again.
        mWeight = Integer.MAX_VALUE;
        mUiType = 1;
        hasRelated = false;
        mRelatedRv.stopPlay();
        mItemsRv.stopPlay();
        mRelatedRv.setVisibility(GONE);
        mItemsRv.setVisibility(GONE);
        mFoldImg.setVisibility(GONE);
        // Tells listeners the bar is gone, with a fold-change event of (false, false).
        IMEventBus.get().post(new TopBarFoldChangeEvent(false, false));
        setVisibility(GONE);
    }

    /**
     * The parameter shadows the field; only callers passing true reach the fold logic, as the fold
     * icon listener does.
     */
    public void changeFoldState(boolean hasRelated, boolean fold) {
        if (!hasRelated) {
            return;
        }
        TopBarInfo.Item item = null;
        // Bounds check guards against a stale index after items were removed.
        if (mItemsAdapter != null && mCurItemPosition < mItemsAdapter.getDatas().size()) {
            item = mItemsAdapter.getDatas().get(mCurItemPosition).mItem;
        }
        String itemId = item == null ? null : item.id;
        String itemUrl = item == null ? null : item.url;
        // Folding hides the main pager and dots; unfolding shows the pager and shows dots only
        // with more than one item. Both report the item on show to analytics.
        if (fold) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarFoldEvent(convBean, itemUrl, itemId);
            mPointLayout.setVisibility(GONE);
            mItemsRv.setVisibility(GONE);
        } else {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarUnFoldEvent(convBean, itemUrl, itemId);
            mItemsRv.setVisibility(VISIBLE);
            mPointLayout.setVisibility(mItemsAdapter.getDatas().size() > 1 ? VISIBLE : GONE);
        }
    }

    /**
     * Sets the main pager's maximum height in dp by ui_type: 0 for types 0 and 4, 44 for type 1,
     * 84 for types 2 and 3. Other types keep whatever cap was set before.
     */
    private void initItemRecyclerViewHeight(int uiType, boolean hasMultipleItems) {
        switch (uiType) {
            case 0: {
                mItemsRv.setMaxHeight(DpUtil.dip2px(getContext(), 0));
                break;
            }
            case 1: {
                mItemsRv.setMaxHeight(DpUtil.dip2px(getContext(), 44));
                break;
            }
            case 2: {
                if (hasMultipleItems) {
                    mItemsRv.setMaxHeight(DpUtil.dip2px(getContext(), 84));
                } else {
                    mItemsRv.setMaxHeight(DpUtil.dip2px(getContext(), 80));
                }
                mItemsRv.setMaxHeight(DpUtil.dip2px(getContext(), 84));
                break;
            }
            case 3: {
                mItemsRv.setMaxHeight(DpUtil.dip2px(getContext(), 84));
                break;
            }
            case 4: {
                mItemsRv.setMaxHeight(DpUtil.dip2px(getContext(), 0));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Each update* helper builds a one-item, non-collapsible TopBarInfo with a fixed weight and
     * passes it through refresh(info), so the weight check applies. Related and interval are left
     * unset, and the stored convBean from an earlier refresh is reused.
     */
    public void updateNoConnectivityTopBar() {
        TopBarInfo info = new TopBarInfo();
        info.collapse = false;
        info.ui_type = 1;
        info.weight = NONET;
        info.items = new ArrayList<>(1);
        TopBarInfo.Item item = new TopBarInfo.Item();
        item.id = ID_NO_NET;
        info.items.add(item);
        refresh(info);
    }

    public void updateGroupTopStickMessage(StickMessageInfo stickMessageInfo, ConvBean convBean) {
        TopBarInfo info = new TopBarInfo();
        info.collapse = false;
        // Type 4 gets a 0 dp height cap from initItemRecyclerViewHeight, so its height comes from
        // setItemHeight.
        info.ui_type = 4;
        info.weight = STICKER_MESSAGE;
        info.items = new ArrayList<>(1);
        TopBarInfo.Item item = new TopBarInfo.Item();
        item.id = ID_STICK_MESSAGE;
        item.convBean = convBean;
        item.stickMessageInfo = stickMessageInfo;
        info.items.add(item);
        refresh(info);
    }

    public void updateNotifySettingTopBar(boolean canClose) {
        TopBarInfo info = new TopBarInfo();
        info.collapse = false;
        info.ui_type = 1;
        info.weight = NOTIFICATION;
        info.items = new ArrayList<>(1);
        TopBarInfo.Item item = new TopBarInfo.Item();
        item.id = ID_NOTIFY_SETTING;
        item.canClose = canClose;
        info.items.add(item);
        refresh(info);
    }

    public void updateMessageNoReadNumber() {
        TopBarInfo info = new TopBarInfo();
        info.collapse = false;
        info.ui_type = 1;
        info.weight = MESSAGE_NOREAD_NUMBER;
        info.items = new ArrayList<>(1);
        TopBarInfo.Item item = new TopBarInfo.Item();
        item.id = ID_MESSAGE_NOREAD;
        // Unlike the other helpers, the unread item can always be closed; closing it sets
        // skipShowUnread.
        item.canClose = true;
        info.items.add(item);
        refresh(info);
    }

    public void updateSilentVolumeCheckTopBar(boolean canClose) {
        TopBarInfo info = new TopBarInfo();
        info.collapse = false;
        info.ui_type = 1;
        info.weight = VOLUME;
        info.items = new ArrayList<>(1);
        TopBarInfo.Item item = new TopBarInfo.Item();
        item.id = ID_SILENT_VOLUME_CHECK;
        item.canClose = canClose;
        info.items.add(item);
        refresh(info);
    }

    public void updateIgnoringBatteryOptimizationsTopBar(boolean canClose) {
        TopBarInfo info = new TopBarInfo();
        info.collapse = false;
        info.ui_type = 1;
        info.weight = BATTERYOPTIMIZATIONS;
        info.items = new ArrayList<>(1);
        TopBarInfo.Item item = new TopBarInfo.Item();
        item.id = ID_IGNORING_BATTERY_OPTIMIZATIONS_SETTING;
        item.canClose = canClose;
        info.items.add(item);
        refresh(info);

    }

    public void updateMsgOptionsTopBar(boolean canClose) {
        TopBarInfo info = new TopBarInfo();
        info.collapse = false;
        info.ui_type = 1;
        info.weight = MSG_OPTIONS;
        info.items = new ArrayList<>(1);
        TopBarInfo.Item item = new TopBarInfo.Item();
        item.id = ID_MSG_OPTIONS;
        item.canClose = canClose;
        info.items.add(item);
        refresh(info);
    }

    /**
     * Marks and fills each source item in place (isRelated and the current convBean) before
     * wrapping it. Entries with an unknown uiType are dropped, so a non-empty input can still give
     * an empty list; empty input gives null.
     */
    private List<TopBarBaseItem> buildTopBarItems(List<TopBarInfo.Item> infos, int uiType, boolean isRelated) {
        if (CollectionUtils.isEmpty(infos)) {
            return null;
        }
        List<TopBarBaseItem> tmp = new ArrayList<>(infos.size());
        for (TopBarInfo.Item info : infos) {
            info.isRelated = isRelated;
            info.convBean = convBean;

            TopBarBaseItem item = null;
            switch (uiType) {
                case 0: {
                    item = new TopBarZeroItem(info, this);
                    break;
                }
                case 1: {
                    item = new TopBarOneItem(info, this);
                    break;
                }
                case 2: {
                    // Only type 2 items get the notify callback, so setNotifyCallback must come
                    // before refresh for them to receive it.
                    item = new TopBarTwoItem(info, this, mNotifyCallback);
                    break;
                }
                case 3: {
                    item = new TopBarThreeItem(info, this);
                    break;
                }
                case 4: {
                    item = new TopBarFourItem(info, this);
                    break;
                }
                default: {
                    break;
                }
            }
            if (item != null) {
                tmp.add(item);
            }
        }

        return tmp;
    }

    public void setNotifyCallback(TopBarNotifyCallback notifyCallback) {
        this.mNotifyCallback = notifyCallback;
    }

    @Override
    public void onCloseTopBarItem(final String itemId, final int position, final boolean isRelated) {
        // Taps during a running removal are ignored, so the same position is not removed twice.
        if (isDeleting) {
            return;
        }
        // The close request runs on the IM executor and reports on the main thread. The entry is
        // removed locally on every outcome: null response, errno 0, an error (with a toast when
        // the message is non-empty) or a thrown error.
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(ChatConvTopBarApi.class)
                .closeTopBarItem(mConvId, itemId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                               @Override
                               public void call(BaseResponse response) {
                                   if (null == response) {
                                       closeItem(itemId, position, isRelated);
                                       return;
                                   }
                                   if (0 == response.errno) {
                                       closeItem(itemId, position, isRelated);
                                       return;
                                   } else {
                                       Logg.e(TAG, "queryConvListTopBarInfo error[" + response.error + "]");
                                       if (!TextUtils.isEmpty(response.error)) {
                                           ToastUtil.toast(getContext(), response.error);
                                       }
                                       closeItem(itemId, position, isRelated);
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   Logg.e(TAG, "queryConvListTopBarInfo error", throwable);
                                   closeItem(itemId, position, isRelated);
                               }
                           }
                ));
    }

    /**
     * Looks up the entry by id rather than trusting position, removes the first match, then
     * animates with the given position.
     */
    private void closeItem(String itemId, int position, boolean isRelated) {
        if (isRelated) {
            if (CollectionUtil.isNotEmpty(mRelatedAdapter.getDatas())) {
                int size = mRelatedAdapter.getDatas().size();
                for (int i = 0; i < size; i++) {
                    TopBarBaseItem baseItem = mRelatedAdapter.getDatas().get(i);
                    if (TextUtils.equals(baseItem.mItem.id, itemId)) {
                        mRelatedAdapter.getDatas().remove(i);
                        closeItem(mRelatedAdapter, mRelatedRv, position);
                        // The whole bar hides only when the related list is empty and the main
                        // list is missing or empty.
                        if (mRelatedAdapter.getDatas().size() == 0 && (mItemsAdapter == null || mItemsAdapter.getDatas().size() == 0)) {
                            hide();
                        }
                        return;
                    }
                }
            }
        } else {
            if (CollectionUtil.isNotEmpty(mItemsAdapter.getDatas())) {
                int size = mItemsAdapter.getDatas().size();
                for (int i = 0; i < size; i++) {
                    TopBarBaseItem baseItem = mItemsAdapter.getDatas().get(i);
                    TopBarInfo.Item item = baseItem.mItem;
                    if (TextUtils.equals(item.id, itemId)) {
                        mItemsAdapter.getDatas().remove(i);
                        closeItem(mItemsAdapter, mItemsRv, position);
                        // Dots are rebuilt to match the shorter list.
                        initPoints();
                        // When the main list empties, the fold icon goes, listeners hear (false,
                        // false) if related entries were shown, and the bar hides if nothing
                        // related is left.
                        if (mItemsAdapter.getDatas().size() == 0) {
                            mFoldImg.setVisibility(GONE);
                            if (hasRelated) {
                                IMEventBus.get().post(new TopBarFoldChangeEvent(false, false));
                            }
                            if (mRelatedAdapter == null || mRelatedAdapter.getDatas().size() == 0) {
                                hide();
                            }
                        }
                        // Recorded so the host can read isSkipShowUnread and not show the unread
                        // tip again.
                        if (TextUtils.equals(item.id, ID_MESSAGE_NOREAD)) {
                            skipShowUnread = true;
                        }
                        return;
                    }
                }
            }
        }
    }

    private void closeItem(final TopBarBannerAdapter adapter, final RecyclerPagerView mRvPager, final int position) {
        // Data is already removed by the caller; an empty list just hides its pager with no
        // animation.
        if (adapter.getDatas().size() == 0) {
            mRvPager.setVisibility(GONE);
            return;
        }
        isDeleting = true;
        mRvPager.stopPlay();
        // Notifications are posted to the pager's queue after autoplay is stopped, so they do not
        // mix with an ongoing page scroll.
        mRvPager.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemRemoved(position);
                // Rebinds the shifted items: with 3 items, closing position 1 rebinds from 1 for
                // the 2 left, and autoplay restarts since more than one remains.
                adapter.notifyItemRangeChanged(position, adapter.getDatas().size());
                if (adapter.getDatas().size() > 1) {
                    mRvPager.startPlay();
                }
                mRvPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDeleting = false;
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onTopBarItemClick(String itemId, String url, int itemType) {
        // Type 2 opens the VR web page; type 0 and any other type go through the URL scheme
        // handler with id 0.
        switch (itemType) {
            case 0: {
                SchemeUtil.handUrlSchemeClick(getContext(), 0L, url);
                break;
            }
            case 2: {
                ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(getContext(), url);
                break;
            }
            default: {
                SchemeUtil.handUrlSchemeClick(getContext(), 0L, url);
                break;
            }
        }
    }

    @Override
    public void onNativeTipBarClick(String itemId) {
        // Only the unread tip acts, and only when the host is the categorical conversation list,
        // whose filter it clears via clearFileterInfo.
        if (TextUtils.equals(ID_MESSAGE_NOREAD, itemId)) {
            if (mHostFragment != null && mHostFragment instanceof CategoricalConversationListFragment) {
                ((CategoricalConversationListFragment) mHostFragment).clearFileterInfo();
            }
        }
    }

    public void setHostFragment(Fragment hostFragment) {
        this.mHostFragment = hostFragment;
    }


    /**
     * Notify callback that also carries the partial UI update command; it is handed only to type 2
     * items.
     */
    public abstract static class TopBarNotifyCallback<T> implements SchemeUtil.NotifyCallback<T> {
        public UpdatePartialUiCmdBean cmdBean;
    }

    /**
     * Lets the next refresh replace what is shown whatever its weight, without hiding the bar.
     */
    public void cleanWeight() {
        mWeight = Integer.MAX_VALUE;
    }

    public int getWeight() {
        return mWeight;
    }

    @Override
    public boolean canItemScroll() {
        if (mItemsAdapter == null) {
            return false;
        }
        return mItemsAdapter.getDatas().size() > 1;
    }

    @Override
    public void setItemHeight(int height) {
        // Grows the main pager to the tallest item reported, never shrinking: reports of 60, 90
        // and 70 leave it at 90. The tracker resets on each refresh.
        if (height > mMaxItemHeight) {
            mMaxItemHeight = height;
            ViewGroup.LayoutParams lp = mItemsRv.getLayoutParams();
            lp.height = mMaxItemHeight;
            mItemsRv.setLayoutParams(lp);
        }
    }

    @Override
    public void onPageSelection(int position) {
        // Dots exist only when initPoints built them, so this returns early for single items or
        // type 1 bars.
        if (mPoints == null || CollectionUtils.isEmpty(mItemsAdapter.getDatas())) {
            return;
        }
        int datasSize = mItemsAdapter.getDatas().size();
        if (datasSize <= 1) {
            return;
        }
        // The pager can report positions past the list length; the modulo maps them back, e.g.
        // position 7 with 3 items selects dot 1.
        mCurItemPosition = position % datasSize;
        for (int i = 0; i < datasSize; i++) {
            if (i == mCurItemPosition) {
                mPoints[i].setPointSelected(true);
            } else {
                mPoints[i].setPointSelected(false);
            }
        }
    }

    /**
     * Set when the unread tip is closed; the host can clear it via setSkipShowUnread.
     */
    public boolean isSkipShowUnread() {
        return skipShowUnread;
    }

    public void setSkipShowUnread(boolean skipShowUnread) {
        this.skipShowUnread = skipShowUnread;
    }
}
