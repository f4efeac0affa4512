/*
 * Shows the conversation's function items as a paged grid with eight entries per page (two rows of
 * four), plus a row of dots that marks the current page. It also handles block and report requests
 * that arrive as bus events. initDatas pulls the items for mConvBean from ChatFunctionManager and
 * slices them into one ChatNewFunctionAdapter per page. FunctionPagerAdapter then builds a
 * GridView for each page on demand, and taps pass a one-second throttle before reaching the
 * callback and the analytics dependency. On a successful block or report reply, rePlaceCache
 * merges the returned items into ChatFunctionCache, and its callback reruns initDatas so the grid
 * shows them.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatReportUsersDialog;
import com.cydetec.sdk.chatui.conv.chat.ChatShieldDialog;
import com.cydetec.sdk.chatui.conv.chat.event.ReportUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ShieldUserEvent;
import com.cydetec.sdk.chatui.conv.net.api.ReportAndBlockApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.chatui.view.PageViewPointView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatFunctionFragment extends ChatUiBaseFragment {

    /**
     * ROW_COUNT * COLUMN_COUNT gives 8 items per page, and COLUMN_COUNT also sets each GridView's
     * column count, so changing either value alters both the paging and the layout.
     */
    private static final int ROW_COUNT = 2;
    private static final int COLUMN_COUNT = 4;

    /**
     * Holds one adapter per page, aligned by index with ViewPager positions; instantiateItem reads
     * it by position, so it is rebuilt together with the pager adapter on every initDatas call.
     */
    private final List<ChatNewFunctionAdapter> mFunctionAdapterList = new ArrayList<>();
    /**
     * initPoint sizes this to mPageCount, and the page listener indexes it from 0 to mPageCount -
     * 1.
     */
    private PageViewPointView[] mIndicatorDots;
    private LinearLayout mIndicatorDotsView;
    private ViewPager mViewPager;
    private int mPageCount;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    private ChatFunctionInteractions mCallback;

    // 传进来的数据
    private ConvBean mConvBean;
    /**
     * initDatas replaces this with the manager's list; each page adapter receives a subList view
     * backed by it.
     */
    private List<ChatFunctionItem> mFunctionList = new ArrayList<>();

    /**
     * Sets the conversation and callback straight on the instance; a host activity that implements
     * ChatFunctionInteractions replaces this callback in onAttach, which runs later.
     */
    public static ChatFunctionFragment newInstance(ConvBean convBean, ChatFunctionInteractions callback) {
        ChatFunctionFragment fragment = new ChatFunctionFragment();
        fragment.setConvBean(convBean);
        fragment.setChatFunctionInteractions(callback);
        return fragment;
    }

    /**
     * Ceiling division with a floor of one page. For example, 8 items give 8 / 8 = 1 with no
     * remainder, so 1 page; 9 items give 1, and 9 > 8 adds one for 2 pages; an empty or null list
     * returns 1, so there is still one empty page.
     */
    private static int calculatePageCount(List<ChatFunctionItem> data, int onePageCount) {
        int count = 1;
        if (CollectionUtil.isEmpty(data)) {
            return count;
        }
        int totalSize = data.size();
        count = totalSize / onePageCount;
        if (totalSize > onePageCount * count) {
            count++;
        }
        count = (count == 0) ? 1 : count;
        return count;
    }

    @Override
    public Context getPluginContext() {
        // Resources come from the host activity, so this is null while detached.
        return getActivity();
    }

    public void setChatFunctionInteractions(ChatFunctionInteractions callback) {
        mCallback = callback;
    }

    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
    }

    public void refreshData() {
        // Rebuilds everything from the current mConvBean; it needs onViewCreated to have run,
        // because initDatas uses mViewPager and mIndicatorDotsView.
        initDatas();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_chat_more_function, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views must be bound before initDatas, which uses them; without a conversation set
        // beforehand, nothing is built until refreshData is called.
        mViewPager = ViewHelper.findView(view, R.id.vp_function);
        mIndicatorDotsView = ViewHelper.findView(view, R.id.ll_points);
        if (mConvBean != null) {
            initDatas();
        }
        // Pairs with the unregister in onDestroyView, so shield and report events are handled only
        // while the view exists.
        IMEventBus.get().register(this);
    }

    @Override
    public void onDestroyView() {
        IMEventBus.get().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChatFunctionInteractions) {
            mCallback = (ChatFunctionInteractions) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so grid taps after detach stop reaching the old host; the click handler checks
        // for null.
        mCallback = null;
        super.onDetach();
    }

    /**
     * Each call replaces the page-change listener added by the previous call. The listener uses the
     * current mIndicatorDots and mPageCount.
     */
    private void initDatas() {
        mFunctionList.clear();
        // Dropping the old page adapters keeps list indexes aligned with the new pager positions.
        mFunctionAdapterList.clear();
        mFunctionList = ChatFunctionManager.getInstance().getInnerFunctionItems(mConvBean);
        final int onePageCount = ROW_COUNT * COLUMN_COUNT;
        // For example, 10 items give 2 pages: page 0 holds items 0–7 and page 1 holds items 8–9.
        mPageCount = calculatePageCount(mFunctionList, onePageCount);
        for (int i = 0; i < mPageCount; i++) {
            ChatNewFunctionAdapter adapter = new ChatNewFunctionAdapter(getContext(), getSubFunctionList(i));
            mFunctionAdapterList.add(adapter);
        }
        FunctionPagerAdapter pagerAdapter = new FunctionPagerAdapter(mFunctionAdapterList.size());
        if (mPageChangeListener != null) {
            // Without this removal, each refresh would stack another listener on the same
            // ViewPager.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mPageCount; i++) {
                    // Relies on mIndicatorDots having mPageCount entries; initPoint at the end of
                    // this call rebuilds the array before any page change can fire.
                    mIndicatorDots[i].setPointSelected(i == position);
                }
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // A new adapter resets the pager to page 0, which matches initPoint marking the first dot
        // as selected.
        mViewPager.setAdapter(pagerAdapter);
        initPoint();
    }

    /**
     * Returns items from pos * 8 up to min(pos * 8 + 8, size). For example, page 1 of 10 items is
     * subList(8, 10). A start at or past the end gives an empty list, which happens for page 0
     * when there are no items.
     */
    private List<ChatFunctionItem> getSubFunctionList(int pos) {
        int allSize = mFunctionList.size();
        final int onePageCount = ROW_COUNT * COLUMN_COUNT;
        int start = pos * onePageCount;
        if (start >= allSize) {
            return Collections.emptyList();
        }
        int end = Math.min(start + onePageCount, allSize);
        return mFunctionList.subList(start, end);
    }

    /**
     * Rebuilds one dot per page and hides the whole dot row when there is at most one page.
     */
    private void initPoint() {
        mIndicatorDotsView.removeAllViews();
        mIndicatorDots = new PageViewPointView[mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            mIndicatorDots[i] = new PageViewPointView(getContext());
            mIndicatorDotsView.addView(mIndicatorDots[i]);
        }

        if (mPageCount <= 1) {
            mIndicatorDotsView.setVisibility(View.GONE);
        } else {
            mIndicatorDotsView.setVisibility(View.VISIBLE);
            mIndicatorDots[0].setPointSelected(true);//默认第一个是选中的
        }
    }

    /**
     * Both handlers run on the main thread because they open dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shieldUser(ShieldUserEvent event) {
        sheildUsers(event.convId, event.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reportUser(ReportUserEvent event) {
        reportUsers(event.convId, event.url);
    }

    // 显示屏蔽对话框
    private void sheildUsers(final long convId, final String url) {
        final String urlData = url;
        Uri uri = Uri.parse(urlData);
        final String state = uri.getQueryParameter("state") == null ? "0" : uri.getQueryParameter("state");
        final int ret = Integer.parseInt(state);
        final MyAlertDialog dialog = new MyAlertDialog(getActivity());
        if (ret == 0) {
            dialog.setMessage(R.string.chatui_chat_shield_shield);
        } else {
            dialog.setMessage(R.string.chatui_chat_shield_release_shield);
        }
        dialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface arg0,
                            int arg1) {
                        // When the analytics bridge returns 1, the handler stops before doing
                        // anything; every click listener in this file follows the same pattern.
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(arg0, arg1)) return;
                        requestSheildUsers(convId, url);
                        arg0.dismiss();
                    }
                });
        dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface arg0,
                            int arg1) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(arg0, arg1)) return;
                        arg0.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * With no "type" query parameter, a picker offers three fixed categories, each sent with
     * reportType 1. With a type present, a confirmation dialog names it through findReportType,
     * and confirming sends that type with reportType 2.
     */
    private void reportUsers(final long convId, final String url) {
        final String convIdStr = Long.toString(convId);
        final String urlData = url;
        Uri uri = Uri.parse(urlData);

        final String category = uri.getQueryParameter("type") == null ? "" : uri.getQueryParameter("type");
        if (TextUtils.isEmpty(category)) {
            final ChatReportUsersDialog dialog = new ChatReportUsersDialog(getActivity());
            dialog.show();
            //微商
            dialog.setmBtnMicroBusiness(R.string.chatui_chat_report_weishang, new View.OnClickListener() {
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                    dialog.dismiss();
                    requestResule(convIdStr, "WEISHANG", 1);
                }
            });
            //同行
            dialog.setmBtnPeer(R.string.chatui_chat_report_tongye, new View.OnClickListener() {
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                    dialog.dismiss();
                    requestResule(convIdStr, "TONGYE", 1);
                }
            });
            //骚扰
            dialog.setmBtnHarassment(R.string.chatui_chat_report_saorao, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                    dialog.dismiss();
                    requestResule(convIdStr, "SAORAO", 1);
                }
            });


        } else {

            final ChatShieldDialog dialog = new ChatShieldDialog(getActivity());
            dialog.show();
            //展示文案赋值
            String ConfirmText = findReportType(category);
            // For a type that findReportType does not recognise, the inserted text is an empty
            // string.
            dialog.setMtv_ProMtp(getActivity().getString(R.string.chatui_chat_report_confirm, ConfirmText));

            dialog.setmCancel(R.string.chatui_delegation_delegated_wait_dialog_button_negative, new View.OnClickListener() {
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                    dialog.dismiss();
                }
            });
            dialog.setmConfirmBtn(R.string.chatui_group_create_ok_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                    requestResule(convIdStr, category, 2);
                    dialog.dismiss();
                }
            });

        }
    }


    private void requestSheildUsers(final long convId, final String url) {

        // The request targets the conversation peer's ucid; convId serves only as the cache key
        // for the reply.
        String ucid = ConvUiHelper.getPeerInfo(mConvBean).ucid;
        String convIdStr = Long.toString(convId);
        Uri uri = Uri.parse(url);
        final String state = uri.getQueryParameter("state") == null ? "0" : uri.getQueryParameter("state");
        // The status is sent shifted by one: state 0 sends 1, and state 1 sends 2.
        final int status = Integer.parseInt(state);

        IMNetManager.getInstance()
                .createApi(ReportAndBlockApi.class)
                .blockUser(ucid, status + 1)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionItem>>() {
                    @Override
                    public void call(BaseResponse<ChatFunctionItem> baseResponse) {
                        Logg.i(TAG, "request success");
                        // Only a reply with errno 0 and non-null data updates the cache. The cache
                        // update runs even when detached, but the toast is skipped; failures are
                        // only logged.
                        if (baseResponse.data != null && baseResponse.errno == 0) {
                            rePlaceCache(convIdStr, baseResponse.data);
                            if (getActivity() == null) return;
                            if (status == 0) {
                                ToastUtil.toast(getActivity(), R.string.chatui_chat_shield_success);
                            } else {
                                ToastUtil.toast(getActivity(), R.string.chatui_chat_shield_release);
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.i(TAG, "blockUser error :", throwable);
                    }
                });

    }


    /**
     * Reports the peer's ucid under the given category. On success, each item in the returned
     * funcList is merged into the cache for convId, then a toast shows either plain success
     * (reportType 1) or a message naming the category.
     */
    private void requestResule(final String convId, final String category, final int reportType) {
        String ucid = ConvUiHelper.getPeerInfo(mConvBean).ucid;
        IMNetManager.getInstance()
                .createApi(ReportAndBlockApi.class)
                .reportUser(ucid, category, reportType)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionInfo>>() {
                    @Override
                    public void call(BaseResponse<ChatFunctionInfo> baseResponse) {
                        if (baseResponse.data != null && baseResponse.errno == 0) {
                            for (ChatFunctionItem item : baseResponse.data.funcList) {
                                rePlaceCache(convId, item);
                            }
                            if (getActivity() == null) return;

                            String ConfirmText = findReportType(category);

                            if (reportType == 1) {
                                ToastUtil.toast(getActivity(), R.string.chatui_chat_report_success);
                            } else {
                                ToastUtil.toast(getActivity(), getActivity().getString(R.string.chatui_chat_report_release, ConfirmText));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Maps the three category codes used by the picker to display strings; any other value,
     * including null, gives an empty string. Needs an attached activity.
     */
    private String findReportType(String category) {
        String confirm = "";
        if (TextUtils.equals(category, "WEISHANG")) {
            confirm = getActivity().getString(R.string.chatui_chat_report_weishang);
        } else if (TextUtils.equals(category, "TONGYE")) {
            confirm = getActivity().getString(R.string.chatui_chat_report_tongye);
        } else if (TextUtils.equals(category, "SAORAO")) {
            confirm = getActivity().getString(R.string.chatui_chat_report_saorao);
        }
        return confirm;
    }

    /**
     * Skips an item with a null url. Each cached entry for convId takes the item's url, text,
     * icon, funcType, businessType and menuFlag when both share a non-empty menuFlag or their urls
     * share scheme, host and path. The info is then written back, and the cache callback reruns
     * initDatas if still attached.
     */
    public void rePlaceCache(String convId, ChatFunctionItem item) {
        if (item.url == null) {
            return;
        }
        Uri uri = Uri.parse(item.url);
        String host = uri.getHost();
        String path = uri.getPath();
        String scrame = uri.getScheme();

        ChatFunctionInfo chatFunctionInfo = ChatFunctionCache.get().get(convId);
        for (ChatFunctionItem entity : chatFunctionInfo.funcList) {

            Uri uri1 = Uri.parse(entity.url);
            String host1 = uri1.getHost();
            String path1 = uri1.getPath();
            String scrame1 = uri1.getScheme();
            // Since && binds tighter than ||, either test alone is enough. Query strings are
            // ignored, so a url that differs only in ?state=0 versus ?state=1 still matches the
            // same entry.
            if (!TextUtils.isEmpty(item.menuFlag) && TextUtils.equals(item.menuFlag, entity.menuFlag) ||
                    (TextUtils.equals(host, host1) && TextUtils.equals(path, path1)
                            && TextUtils.equals(scrame, scrame1))) {
                entity.url = item.url;
                entity.text = item.text;
                entity.icon = item.icon;
                entity.funcType = item.funcType;
                entity.businessType = item.businessType;
                entity.menuFlag = item.menuFlag;
            }
        }
        ChatFunctionCache.get().put(convId, chatFunctionInfo, new ChatFunctionCache.Callback() {
            @Override
            public void work() {
                // Skipped once detached, since initDatas uses the context and the views.
                if (getActivity() == null) return;
                initDatas();
            }
        });
    }

    /**
     * The count is fixed at construction. Each page is a new GridView over that page's adapter,
     * added to the container and returned as its own key, so isViewFromObject compares identity
     * and destroyItem removes that same view.
     */
    private class FunctionPagerAdapter extends PagerAdapter {
        private final int mPageCount;

        public FunctionPagerAdapter(int pageCount) {
            mPageCount = pageCount;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ChatNewFunctionAdapter adapter = mFunctionAdapterList.get(position);
            GridView subView = new GridView(getContext());
            subView.setNumColumns(COLUMN_COUNT);
            // A transparent selector suppresses the default press highlight on grid cells.
            subView.setSelector(new ColorDrawable(0));
            subView.setAdapter(adapter);
            subView.setOnItemClickListener(new FunctionClickProxy(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) return;
                    // The item is resolved through the page adapter; both the callback and the
                    // statistics event require a non-null item and conversation.
                    ChatFunctionItem item = (ChatFunctionItem) parent.getItemAtPosition(position);
                    if (item != null && mConvBean != null) {
                        if (mCallback != null) {
                            mCallback.onFunctionClicked(item);
                        }
                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onChatFuncItemClickEvent(mConvBean, item.funcType, item.url);
                    }
                }
            }));
            subView.setGravity(Gravity.CENTER);
            // Side padding of 15dp is converted to pixels for the current screen density.
            subView.setPadding(DensityUtil.dip2px(getContext(), 15), 0,
                    DensityUtil.dip2px(getContext(), 15), 0);
            container.addView(subView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return subView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Drops taps that arrive within timems (1000 ms) of the last forwarded tap. For example, after
     * a tap is forwarded at t=5000, a tap at 5600 is ignored and one at 6000 passes. Each page
     * gets its own proxy, so the throttle applies per page.
     */
    private class FunctionClickProxy implements AdapterView.OnItemClickListener {

        private long lastclick = 0;
        private long timems = 1000;

        private AdapterView.OnItemClickListener origin;

        public FunctionClickProxy(AdapterView.OnItemClickListener origin) {
            this.origin = origin;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) return;
            final long current = System.currentTimeMillis();
            if (current - lastclick >= timems) {
                origin.onItemClick(parent, view, position, id);
                // The timestamp is taken after the forwarded call returns, so time spent in the
                // handler lengthens the window.
                lastclick = System.currentTimeMillis();
            }
        }
    }
}
