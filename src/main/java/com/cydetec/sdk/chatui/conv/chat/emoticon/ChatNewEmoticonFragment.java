/*
 * Builds a chat emoticon panel: a horizontal tab strip, a ViewPager of grid pages and a row of
 * page-indicator dots. initDatas rebuilds everything in order: it reloads the emoji, custom and
 * sticker lists from EmoticonManager, turns each tab into a run of consecutive pages, creates one
 * grid adapter per page and then resets the dots. Page indexes are global across all tabs, and
 * each tab records where its run starts, so the tab strip, the pager and the dots stay in step. A
 * long press on a sticker starts a drag preview that onTouch follows until release. Event-bus
 * events and a network query rebuild the panel or mark it for rebuilding.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem.EmotionItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.AddEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.CollectEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.DeleteEmoticonEvent;
import com.cydetec.sdk.chatui.conv.net.response.EmoticonBagInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.PageViewPointView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatNewEmoticonFragment extends ChatUiBaseFragment implements View.OnTouchListener {
    /**
     * Sticker and custom pages are 2 rows by 4 columns (8 items). Emoji pages are 3 rows by 9
     * columns (27 items).
     */
    public static final int ROW_COUNT = 2;

    public static final int ROW_COUNT_EMOJI = 3;
    public static final int COLUMN_COUNT = 4;
    public static final int COLUMN_COUNT_EMOGJI = 9;
    /**
     * Compared with the stored custom-emoticon policy. In onViewCreated, any other value leaves
     * isOpenCustomEmoticon as it was.
     */
    private static final String POLICY_ENABLE = "enable";
    private static final String POLICY_DISABLE = "disable";

    private TouchInterceptViewPager mViewPager;
    private LinearLayout mIndicatorDotsView;

    /**
     * Holds one adapter per pager page, flattened across all tabs, so list index equals ViewPager
     * position.
     */
    private final List<EmoticonNewAdapter> mEmoticonNewAdapterList = new ArrayList<>();

    private ChatEmoticonInteractions mActivityCallback;
    private ConvBean mConvBean;

    /**
     * Adapter of the page on screen. onEmotionPageSelected compares against it to detect a tab
     * change, and onTouch reads its item count.
     */
    private EmoticonNewAdapter mCurrentAdapter;
    /**
     * Holds dots for the pages of the current tab only, not for the whole pager.
     */
    private PageViewPointView[] mIndicatorDots;

    private List<EmoticonTabBean> mEmoticonTabBeans = new ArrayList<>();
    private List<GifEmoticonManageBean> mCustomEmotionList = new ArrayList<>();
    private List<GifEmoticonManageBean> mEmojiEmotionList = new ArrayList<>();

    /**
     * pageCountEmoji is also the global index of the first page after the emoji tab, which is
     * where refreshData(true) scrolls.
     */
    private int pageCountEmoji;
    private int pageCountCustom;

    /**
     * Drag-preview state. mIsMoving is set by a sticker long press and cleared on up or cancel.
     * mPreviewEmoticonIndex stops the same item from being shown twice in a row.
     */
    private boolean mIsMoving = false;
    private int mPreviewEmoticonIndex = -1;

    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    private GifPreviewWindow mWindow;

    /**
     * Set by add and delete events. The rebuild is deferred to the next onResume.
     */
    private boolean isNeedRefresh = false;
    private RecyclerView mEmotionTabList;
    private EmotionTabAdapter mTabAdapter;
    private boolean showOnlySimpleEmoticon = false;
    private boolean isOpenCustomEmoticon = false;

    /**
     * Both factories store their values in fields of the new instance, not in an arguments Bundle.
     */
    public static ChatNewEmoticonFragment newInstance(ConvBean convBean, ChatEmoticonInteractions interactions) {
        ChatNewEmoticonFragment chatEmoticonFragment = new ChatNewEmoticonFragment();
        chatEmoticonFragment.setConvBean(convBean);
        chatEmoticonFragment.setChatEmoticonInteractions(interactions);
        return chatEmoticonFragment;
    }

    public static ChatNewEmoticonFragment newInstance(ConvBean convBean, boolean showOnlySimpleEmoticon, ChatEmoticonInteractions interactions) {
        ChatNewEmoticonFragment chatEmoticonFragment = new ChatNewEmoticonFragment();
        chatEmoticonFragment.setConvBean(convBean);
        chatEmoticonFragment.setShowOnlySimpleEmoticon(showOnlySimpleEmoticon);
        chatEmoticonFragment.setChatEmoticonInteractions(interactions);
        return chatEmoticonFragment;
    }

    public void setShowOnlySimpleEmoticon(boolean showOnlySimpleEmoticon) {
        this.showOnlySimpleEmoticon = showOnlySimpleEmoticon;
    }
    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    public void setChatEmoticonInteractions(ChatEmoticonInteractions activityCallback) {
        this.mActivityCallback = activityCallback;
    }

    public void setConvBean(ConvBean convBean) {
        this.mConvBean = convBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_chat_emoticon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = ViewHelper.findView(view, R.id.vp_face);
        mIndicatorDotsView = ViewHelper.findView(view, R.id.ll_points);
        mEmotionTabList = ViewHelper.findView(view, R.id.list_functions);

        // Resolves the custom-emoticon flag before initDatas reads it. The simple-only mode then
        // forces it off.
        String emotionPolicy = ChatUiSp.getInstance().getCustomEmoticonPolicy();
        if (TextUtils.equals(POLICY_ENABLE, emotionPolicy)) {
            isOpenCustomEmoticon = true;
        } else if (TextUtils.equals(POLICY_DISABLE, emotionPolicy)) {
            isOpenCustomEmoticon = false;
        }

        if (showOnlySimpleEmoticon) {
            isOpenCustomEmoticon = false;
        }

        // Builds the panel at once from cached manager data. The query below calls
        // refreshData(false) when it answers.
        initDatas();

        // Stays empty when there is no conversation or the peer has no info.
        String privateUcid = "";
        if (null != mConvBean) {
            ShortUserInfo shortUserInfo = ConvUiHelper.getPeerInfo(mConvBean);
            if (shortUserInfo != null) {
                privateUcid = shortUserInfo.ucid;
            }

        }
        // Kept in mSubscriptions so onDestroyView can cancel the query with the view.
        mSubscriptions.add(EmoticonManager.getInstance().queryEmoticonBagList(mQueryEmotionCallback, privateUcid));
        // Registered only after the views exist, because the handlers call refreshData, which
        // touches mViewPager. It is unregistered in onDestroyView.
        IMEventBus.get().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logg.i(TAG, "ChatNewEmoticonFragment : onResume");
        if (isNeedRefresh) {
            refreshData(true);
        }
    }

    private void refreshData(boolean needScroll) {
        initDatas();
        if (needScroll) {
            // Jumps to the first page after the emoji tab. That is the custom tab when enabled,
            // otherwise the first sticker pack.
            mViewPager.setCurrentItem(pageCountEmoji);
        }
        isNeedRefresh = false;
    }

    @Override
    public void onDestroyView() {
        mSubscriptions.unsubscribe();
        IMEventBus.get().unregister(this);
        super.onDestroyView();
    }

    /**
     * Needs the views to exist, since refreshData uses them. Unlike onViewCreated, an unrecognized
     * value counts as disabled. The panel is rebuilt only when the flag actually changes.
     */
    public void initEmoticonPolicy(String emoticonPolicy){
        boolean custom = false;
        if (TextUtils.equals(POLICY_ENABLE, emoticonPolicy)) {
            custom = true;
        } else if (TextUtils.equals(POLICY_DISABLE, emoticonPolicy)){
            custom = false;
        }

        if (custom != isOpenCustomEmoticon) {
            isOpenCustomEmoticon = custom;
            refreshData(false);
        }
    }

    /**
     * The order matters. Lists come before page counts, page counts before tab beans (which need
     * start indexes), tab beans before pager pages, and pages before dots.
     */
    private void initDatas() {
        mEmoticonTabBeans.clear();
        mEmoticonNewAdapterList.clear();

        initStickerList();

        // With 30 emoji and 27 per page, the emoji tab gets 2 pages.
        pageCountEmoji = calculatePageCount(mEmojiEmotionList, ROW_COUNT_EMOJI * COLUMN_COUNT_EMOGJI);
        if (isOpenCustomEmoticon){
            pageCountCustom = calculatePageCount(mCustomEmotionList, ROW_COUNT * COLUMN_COUNT);
        } else {
            pageCountCustom = 0;
        }

        initTabRecyclerView();
        initViewPager();

        // Dots start for the emoji tab because the pager starts at page 0. Scrolling elsewhere
        // rebuilds them in onEmotionPageSelected.
        initPoint(pageCountEmoji);
    }

    /**
     * 获取系统Emoji数据，用户自定义Emoji数据，以及连邻小表情数据
     */
    private void initStickerList() {
        mEmojiEmotionList.clear();
        mCustomEmotionList.clear();
        mEmojiEmotionList.addAll(EmoticonManager.getInstance().getEmojiList());
        if (isOpenCustomEmoticon){
            // 在自定义表情数据第一个添加占位数据
            GifEmoticonManageBean gifEmoticonManageBean = new GifEmoticonManageBean();
            // pId -3 marks this placeholder. A click opens the manage screen, and no preview is
            // shown for it.
            gifEmoticonManageBean.pId = -3;
            mCustomEmotionList.add(gifEmoticonManageBean);
            mCustomEmotionList.addAll(EmoticonManager.getInstance().getCustomList());
        }
    }

    /**
     * 初始化底部表情选择栏
     */
    private void initTabRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getPluginContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mEmotionTabList.setLayoutManager(linearLayoutManager);

        mTabAdapter = new EmotionTabAdapter(getPluginContext(), new EmotionTabClickCallBack() {
            @Override
            public void onEmotionTabClick(int pageStartIndex) {
                if (mConvBean != null) {
                    // 底部tab表情选项卡点击埋点
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onEmoticonTabClickEvent(mConvBean);
                }
                mViewPager.setCurrentItem(pageStartIndex);
            }
        });
        mEmotionTabList.setAdapter(mTabAdapter);

        // The emoji tab has type -1 and always starts at global page 0.
        mEmoticonTabBeans.add(new EmoticonTabBean(-1, 0, pageCountEmoji, ROW_COUNT_EMOJI * COLUMN_COUNT_EMOGJI, null, mEmojiEmotionList));

        if (isOpenCustomEmoticon){
            mEmoticonTabBeans.add(new EmoticonTabBean(0, pageCountEmoji, pageCountCustom, ROW_COUNT * COLUMN_COUNT, null, mCustomEmotionList));
        }

        if (!showOnlySimpleEmoticon) {
            // Running global start index. With 2 emoji pages and 3 custom pages, the first pack
            // starts at 5. A pack of 10 stickers takes 2 pages, so the next pack starts at 7.
            int startIndex = pageCountEmoji + pageCountCustom;

            List<EmoticonBagInfo> emoticonBagList = EmoticonManager.getInstance().getEmoticonBagList();
            if (CollectionUtil.isNotEmpty(emoticonBagList)){
                for (EmoticonBagInfo emoticonBagInfo : emoticonBagList) {
                    List<GifEmoticonManageBean> stickerList = EmoticonManager.getInstance().getStickerList(emoticonBagInfo.id);

                    // A pack with no sticker list gets no tab and no pages.
                    if (null != stickerList) {
                        int pageCount = calculatePageCount(stickerList, ROW_COUNT * COLUMN_COUNT);
                        mEmoticonTabBeans.add(new EmoticonTabBean(emoticonBagInfo.id, startIndex, pageCount, ROW_COUNT * COLUMN_COUNT, emoticonBagInfo.cover, stickerList));
                        startIndex += pageCount;
                    }
                }
            }

        }

        mTabAdapter.setDatas(mEmoticonTabBeans);
    }

    private void initViewPager() {
        // Tabs are visited in the same order their start indexes were assigned, so the adapter
        // list lines up with global page positions.
        for (EmoticonTabBean emoticonTabBean : mEmoticonTabBeans) {

            for (int i = 0; i < emoticonTabBean.pageCount; i++) {
                EmoticonNewAdapter emoticonNewAdapter = new EmoticonNewAdapter(getContext(),
                        getSubEmoticonList(emoticonTabBean.lianStickerList, i, emoticonTabBean.perPageSize));
                emoticonNewAdapter.setPageCount(emoticonTabBean.pageCount);
                emoticonNewAdapter.setEmotionType(emoticonTabBean.emotionType);
                emoticonNewAdapter.setPageStartIndex(emoticonTabBean.pageStartIndex);
                mEmoticonNewAdapterList.add(emoticonNewAdapter);
            }
        }

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onEmotionPageSelected(position);
            }
        });

        // The page count is fixed at construction, so each rebuild needs a new pager adapter.
        EmoticonPagerAdapter fixedPagerAdapter = new EmoticonPagerAdapter(mEmoticonNewAdapterList.size());
        mViewPager.setAdapter(fixedPagerAdapter);

        // get(0) always has an entry, because the emoji tab gets at least one page from
        // calculatePageCount.
        mCurrentAdapter = mEmoticonNewAdapterList.get(0);
    }


    /**
     * Replaces the old dots and selects the first one.
     */
    private void initPoint(int pageCount) {
        mIndicatorDotsView.removeAllViews();
        mIndicatorDots = new PageViewPointView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            PageViewPointView imageView = new PageViewPointView(getContext());
            imageView.setPointSelected(i == 0);
            mIndicatorDots[i] = imageView;

            mIndicatorDotsView.addView(mIndicatorDots[i]);
        }
    }

    private void onEmotionPageSelected(int position) {
        Logg.i(TAG, "onPageSelected : " + position);
        if (null != mCurrentAdapter) {
            // Crossing into another tab rebuilds the dots for that tab's page count and highlights
            // its tab.
            if (mCurrentAdapter.emotionType != mEmoticonNewAdapterList.get(position).emotionType) {
                // 移动tab
                initPoint(mEmoticonNewAdapterList.get(position).pageCount);
                mTabAdapter.setTabSelected(mEmoticonNewAdapterList.get(position).emotionType);
            }
        }
        mCurrentAdapter = mEmoticonNewAdapterList.get(position);
        // The dot index is relative to the tab's start. If a pack starts at 5, position 6 lights
        // dot 1. A one-page tab keeps its single dot from initPoint.
        if (mCurrentAdapter.pageCount > 1) {
            for (int i = 0; i < mCurrentAdapter.pageCount; i++) {
                mIndicatorDots[i].setPointSelected(i == position - mCurrentAdapter.pageStartIndex);
            }
        }
    }

    /**
     * Gif 动画小表情总表每页数据
     */
    private List<GifEmoticonManageBean> getSubEmoticonList(List<GifEmoticonManageBean> data,
                                                           int index,
                                                           int perPageSize) {
        // Returns a subList view of the tab's list. For 30 emoji with 27 per page, index 1 gives
        // items 27 to 29. An index past the end gives an empty list.
        int totalCount = data.size();
        if (index * perPageSize >= totalCount) {
            return Collections.emptyList();
        }
        return data.subList(index * perPageSize,
                Math.min((index + 1) * perPageSize, totalCount));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Outside a drag, returns false so the grid handles taps and long presses normally.
        if (!mIsMoving) {
            return false;
        }
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();

        // Maps the touch onto a 2x4 cell grid. With a height of 200 and y = 150, h = 1. With a
        // width of 400 and x = 250, w = 2. That gives index 1*4+2 = 6. The clamps keep touches
        // outside the view on the edge cells.
        int h = (int) (y / (v.getHeight() / ROW_COUNT));
        int w = (int) (x / (v.getWidth() / COLUMN_COUNT));
        // h为横轴 0, 1  w为轴列 0,1,2,3
        if (h <= 0) {
            h = 0;
        }
        if (h >= ROW_COUNT) {
            h = ROW_COUNT - 1;
        }
        if (w <= 0) {
            w = 0;
        }
        if (w >= COLUMN_COUNT) {
            w = COLUMN_COUNT - 1;
        }
        // When the touch lands past the last item of a partly filled page, snap to the last item.
        // Example: 6 items gives row = 1 and col = 2, so a touch at h=1, w=3 becomes h=1, w=1,
        // index 5; the clamp below then limits any index to count - 1 = 5.
        int count = mCurrentAdapter.getCount();
        int row = count / COLUMN_COUNT; // 总行数
        if (h >= row) {
            int col = count % COLUMN_COUNT;
            if (w >= col) {
                h = (count - 1) / COLUMN_COUNT;
                w = (count - 1) % COLUMN_COUNT;
            }
        }
        int index = h * COLUMN_COUNT + w;
        if (index >= count) {
            index = count - 1;
        }
        // Release ends the drag, lets the pager intercept touches again, and hides the preview.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPreviewEmoticonIndex = -1;
            // 防止父控件拦截事件失效
            mViewPager.setShouldPassTouchEventToChild(false);
            mIsMoving = false;
            // 松开
            dismissPreviewWindow();
        } else {
            // A move inside a drag retargets the preview to the item under the finger.
            if (mIsMoving) {
                updatePreviewEmoticon((GridView) v, index);
            } else {
                mPreviewEmoticonIndex = -1;
            }
        }
        // Consumes every event during a drag, so the grid does not scroll or click while
        // previewing.
        return true;
    }

    private void showPreview(View view, int position) {
        // Creates the preview window lazily on first use.
        if (mWindow == null) {
            mWindow = new GifPreviewWindow(getContext());
        }
        // The index is recorded before the placeholder check, so staying over the placeholder does
        // not retry it.
        this.mPreviewEmoticonIndex = position;
        GifEmoticonManageBean gifEmoticonManageBean = mCurrentAdapter.getItem(position).getBean();
        if (-3 == gifEmoticonManageBean.pId) {
            return;
        }
        mWindow.showOrUpdate(view, gifEmoticonManageBean);
    }


    private void updatePreviewEmoticon(GridView v, int position) {
        // Skips repeat events over the same item, so the window is only updated when the finger
        // enters a new cell.
        if (position == mPreviewEmoticonIndex) {
            return;
        }
        if (position >= 0) {
            // Uses the item position as the child index. This matches while the grid's first
            // visible child is item 0.
            View emoticonView = v.getChildAt(position);
            showPreview(emoticonView, position);
        }
    }

    private void dismissPreviewWindow() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }

    /**
     * 计算需要的页数
     *
     * @param stickerList 当前表情包表情列表
     * @param pageSize    每一页的数量
     * @return 总页数
     */
    private static int calculatePageCount(List<GifEmoticonManageBean> stickerList, int pageSize) {
        // Ceiling division with a minimum of 1, so every tab owns at least one page. 9 stickers
        // with 8 per page gives 1, then 9 > 8 bumps it to 2. 8 stickers gives 1, and an empty list
        // gives 1.
        if (CollectionUtil.isEmpty(stickerList)){
            return 1;
        }
        int stickerCount = stickerList.size();
        int pageCount = stickerCount / pageSize;
        if (stickerCount > pageCount * pageSize) {
            pageCount++;
        }

        return pageCount == 0 ? 1 : pageCount;
    }

    private CallBackListener<EmoticonInfo> mQueryEmotionCallback = new CallBackListener<EmoticonInfo>() {
        @Override
        public void onResponse(EmoticonInfo integer) {
            // Rebuilds with fresh manager data without moving the pager. onError leaves the cached
            // panel as it is.
            refreshData(false);
        }

        @Override
        public void onError(IMException e) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEmotion(DeleteEmoticonEvent event) {
        Logg.i(TAG, "DeleteEmoticonEvent");
        // Only flags the panel. onResume performs the rebuild.
        isNeedRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEmotion(AddEmoticonEvent event) {
        Logg.i(TAG, "AddEmotion");
        isNeedRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEmotion(CollectEmoticonEvent event) {
        Logg.i(TAG, "onCollectEmotion");
        // Rebuilds at once and scrolls to the first page after the emoji tab.
        refreshData(true);
    }

    /**
     * Builds one GridView per global page on demand, using the matching adapter from
     * mEmoticonNewAdapterList.
     */
    private class EmoticonPagerAdapter extends PagerAdapter {

        /**
         * Resolved once per adapter and applied to every page it creates.
         */
        private final int mBackgroundColor = ContextCompat.getColor(getContext(), R.color.chatui_chat_emoticon_panel_bg);
        private final int mPageCount;

        public EmoticonPagerAdapter(int pageCount) {
            this.mPageCount = pageCount;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (CollectionUtil.isEmpty(mEmoticonNewAdapterList)){
                return null;
            }
            EmoticonNewAdapter emoticonNewAdapter = mEmoticonNewAdapterList.get(position);
            GridView gridView = new GridView(getContext());
            // Type -1 marks the emoji tab, which uses 9 columns. All other tabs use 4.
            gridView.setNumColumns(emoticonNewAdapter.emotionType == -1 ? COLUMN_COUNT_EMOGJI : COLUMN_COUNT);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setBackgroundColor(mBackgroundColor);
            gridView.setAdapter(emoticonNewAdapter);
            // Routes this grid's touches to the fragment, which drives the drag preview.
            gridView.setOnTouchListener(ChatNewEmoticonFragment.this);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A result of 1 from the analytics bridge ends the click handling here.
                    if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) {
                        return;
                    }
                    EmotionItem item = (EmotionItem) parent.getItemAtPosition(position);
                    GifEmoticonManageBean bean = item.getBean();
                    // The pId picks the action. -3 opens emoticon management, -2 deletes, and -1
                    // sends a plain emoji. Any other value is sent as a GIF message built from id,
                    // name, pId and url.
                    switch (bean.pId) {
                        case -3: {
                            startActivity(new Intent(getPluginContext(), EmoticonManageActivity.class));
                            break;
                        }
                        case -2: {
                            if (mActivityCallback != null) {
                                mActivityCallback.delete();
                            }
                            break;
                        }
                        case -1: {
                            if (mActivityCallback != null) {
                                mActivityCallback.sendEmoji(bean);
                                // 表情统计 默认表情
                                ChatUiSdk.getChatStatisticalAnalysisDependency().onConvChatCustomEmojClick(
                                        mConvBean, String.valueOf(position), String.valueOf(bean.pId),
                                        bean.pName, bean.name);
                            }

                            break;
                        }
                        default: {
                            if (mActivityCallback != null) {
                                GifEmoticonMsgBean gifEmoticonMsgBean = new GifEmoticonMsgBean(bean.id,
                                        bean.name, bean.pId, bean.url);
                                mActivityCallback.sendGifEmoticon(gifEmoticonMsgBean);
                                // 表情统计 自定义表情
                                String emotionPackageName = EmoticonManager.getInstance().getEmotionPackageName(bean.pId);
                                ChatUiSdk.getChatStatisticalAnalysisDependency().onConvChatCustomEmojClick(
                                        mConvBean, String.valueOf(bean.id), String.valueOf(bean.pId),
                                        emotionPackageName, bean.name);
                            }
                            break;
                        }
                    }
                }
            });

            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    EmotionItem item = (EmotionItem) parent.getItemAtPosition(position);
                    GifEmoticonManageBean bean = item.getBean();
                    // Only real stickers start a drag preview. The pager is told to pass touches
                    // to this grid so that later moves reach onTouch.
                    if (bean.pId != -3 && bean.pId != -2 && bean.pId != -1) {
                        // 防止父控件拦截事件失效
                        mViewPager.setShouldPassTouchEventToChild(true);
                        mIsMoving = true;
                        showPreview(view, position);
                    }
                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });

            // The grid is both added and returned, which is what isViewFromObject compares
            // against.
            container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the page's grid. A fresh one is built if the page is shown again.
            container.removeView(view);
        }
    }

}
