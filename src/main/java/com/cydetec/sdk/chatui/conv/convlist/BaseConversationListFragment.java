/*
 * Base conversation list: fetches conversations of the types in mConvTypeList, applies the current
 * filter, removes the conversation whose peer matches a stored "xiao_bei_enname" and hands its id
 * to an enclosing CategoricalConversationListFragment, then sorts and displays the rest. A refetch
 * is triggered by conversation updates, do-not-disturb events, filter confirmations and a
 * successful float-view config load, and a newer fetch replaces the pending older one. Visibility,
 * tracked through setUserVisibleHint and the resume/pause callbacks, decides whether the adapter
 * is started or stopped and whether filter-result toasts show. Subclasses supply the type list
 * through initConvTypeList and may enable a search header through containSearch.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bk.dynamic.DynamicManager;
import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bk.dynamic.core.ILocalImageGet;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.component.option.SPManager;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.conv.filter.FilterConvInterface;
import com.cydetec.sdk.chatui.conv.filter.FilterHelper;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.net.api.PartialUIConfigApi;
import com.cydetec.sdk.chatui.conv.net.api.XiaobeiFloatViewApi;
import com.cydetec.sdk.chatui.conv.net.response.PartialUIConfigInfo;
import com.cydetec.sdk.chatui.conv.net.response.XiaoBeiFloatViewConfig;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dv.IMAbsDynamicImageLoader;
import com.cydetec.sdk.chatui.init.dv.IMLocalImageGet;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.DisturbSettingEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BaseConversationListFragment extends ChatUiBaseFragment implements ConvListener,
        LifecycleCallbackListener.IGetActivityCallback,
        FastPositionUnreadConvInterface,
        FilterConvInterface {

    /**
     * Target of a two-step scroll: set when the wanted row is below the visible range, then
     * consumed by the scroll listener once scrolling goes idle.
     */
    private int mToPosition;
    private boolean mShouldScroll;
    /**
     * Holds the list fetch, the float-view config call and every banner call; it is cleared in
     * onDestroyView only when the user is logged in.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private final IM mIm = IM.getInstance();
    /**
     * Passed to getSortedConvList on each fetch; subclasses can change it before a fetch to alter
     * how folded accounts are treated.
     */
    protected boolean isCareFoldedAccountList = true;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Both loaders are built in onViewCreated but only attached to DynamicManager between onResume
     * and onPause.
     */
    protected AbsDynamicImageLoader loader;
    protected ILocalImageGet localImageGet;

    /**
     * Set by onFilterConfirm and applied to every later fetch, and also consulted to choose the
     * empty-state variant.
     */
    protected ConvListFilterInfo mFilterInfo;
    /**
     * True for the fetch that follows a filter confirmation, so that fetch toasts a result count;
     * it is reset after a successful response only.
     */
    protected boolean mIsFlitering;
    /**
     * Mirrors visibility and is forced true in onPause, which suppresses filter toasts while the
     * page is hidden.
     */
    protected boolean mIsHiden;

    // 和需要展示的Fragment相关
    protected List<Integer> mConvTypeList;

    protected ConversationListAdapter mAdapter;

    private RecyclerView recyclerView;

    /**
     * Handle of the most recent list fetch, kept so the next fetch can drop it from the composite
     * before adding its own.
     */
    private Subscription mConvListSubscription;

    /**
     * Uses the host fragment context as the plugin context, so resources and layouts come from the
     * hosting app's context.
     */
    @Override
    public Context getPluginContext() {
        return getContext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The bus stays registered from attach to detach, so do-not-disturb events can also arrive
        // while no view exists.
        IMEventBus.get().register(this);

    }

    @Override
    public void onDetach() {
        IMEventBus.get().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //同样尝试用 Chaui 里面的 LayoutInflate
        return getPluginLayoutInflater().inflate(R.layout.chatui_fragment_conversation_list_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The type list must exist before initView, because initView starts the first fetch, which
        // reads mConvTypeList.
        initConvTypeList();

        loader = new IMAbsDynamicImageLoader(getPluginContext());
        localImageGet = new IMLocalImageGet(getPluginContext());

        initView(view);
    }

    protected void initConvTypeList() {
        //建议在子类实现自己的逻辑
        mConvTypeList = new ArrayList<>();
    }

    protected void initView(View view) {
        recyclerView = ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getPluginContext());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Queried once here, so a subclass's containSearch result is fixed for the lifetime of
        // this adapter.
        boolean withSearch = containSearch();
        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity(), withSearch);
        recyclerView.setAdapter(mAdapter);
        // Shows the loading state before the first fetch; the callback later swaps it for data or
        // for the empty state.
        mAdapter.showLoading();
        recyclerView.addOnScrollListener(mOnScrollListner);
        getConvList();
        // Registered after the first fetch is started; any update that arrives later triggers a
        // new fetch, which replaces this one.
        IM.getInstance().registerConvListener(this);
        // On success this call saves the xiao bei name and refetches, so the filtering in the list
        // callback can see the new name.
        fetchXiaobeiFloatViewConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        //修改字体样式，根据MsgOptionsConfigSP里面存放的值修改字体大小
        Resources resources = getPluginContext().getResources();

        // A scale of -1.0f is treated as unset. The configuration is updated only when a scale is
        // stored and it differs from the current one, and the adapter is then rebound so rows are
        // measured with the new scale.
        float fontScale = MsgOptionsConfigSP.getInstance().getFontScale();
        if (resources != null && fontScale != -1.0f && resources.getConfiguration().fontScale != fontScale) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = fontScale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        Logg.d(TAG, "onResume...");
        super.onResume();
        // Depends on the isVisibleToUser field kept by setUserVisibleHint, which defaults to true
        // for fragments that are never paged.
        mIsHiden = !isVisibleToUser;
        DynamicManager.getInstance().addNetImageLoader(loader);
        DynamicManager.getInstance().addLocalImageLoader(localImageGet);
        // The banner is reloaded on every resume, and each call adds another subscription to the
        // composite.
        getConvListBanner();
        if (mAdapter != null) {
            mAdapter.resetFastUnreadConvPosition();
            //clean abnormal state in case of unhandled click event
            ConversationListHelper.clearConvListItemClickState(recyclerView, mAdapter);

            // Starts the adapter only when this page is actually showing, for example in a pager;
            // hidden pages are stopped.
            if (isVisibleToUser) {
                mAdapter.onStart(recyclerView);
            } else {
                mAdapter.onStop(recyclerView);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The banner is requested before the field is updated, as soon as the page becomes
        // visible.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getConvListBanner();
        }

        // Stored so that onResume can later decide between starting and stopping the adapter.
        this.isVisibleToUser = isVisibleToUser;
        mIsHiden = !isVisibleToUser;
        if (isVisibleToUser) {
            if (mAdapter != null) {
                mAdapter.resetFastUnreadConvPosition();

                //clean abnormal state in case of unhandled click event
                ConversationListHelper.clearConvListItemClickState(recyclerView, mAdapter);

                mAdapter.onStart(recyclerView);
            }
        } else {
            if (mAdapter != null) {
                mAdapter.onStop(recyclerView);
            }
        }

    }

    @Override
    public void onPause() {
        Logg.d(TAG, "onPause...");
        // Marked hidden first, so a fetch that completes while paused does not show the filter
        // toast.
        mIsHiden = true;
        DynamicManager.getInstance().removeNetImageLoader(loader);
        DynamicManager.getInstance().removeLocalImageLoader(localImageGet);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.onStop(recyclerView);
        }
    }

    @Override
    public void onDestroyView() {
        // All cleanup here is skipped when the user is not logged in, which leaves the scroll
        // listener, conversation listener and subscriptions in place.
        if (ChatUiSdk.isLogin()) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(mOnScrollListner);
            }
            IM.getInstance().unregisterConvListener(this);
            Logg.d(TAG, "onDestroyView");
            if (mCompositeSubscription.hasSubscriptions()) {
                mCompositeSubscription.clear();
            }

        }
        super.onDestroyView();
    }

    protected boolean containSearch() {
        return false;
    }

    /**
     * Delivered on the main thread. A change to a do-not-disturb setting refetches the whole list
     * so the affected row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoNotDisturbSettingEvent(DisturbSettingEvent event) {
        Logg.d(TAG, "DisturbSettingEvent, convId: %d, setting: %d", event.convId, event.disturbSettingType);
        tryGetConvList();
    }


    @Override
    public void onConvUpdated() {
        Logg.d(TAG, "onConvUpdated");
        tryGetConvList();
    }

    /**
     * Guards against updates that arrive before initView has built the adapter; those updates are
     * only logged.
     */
    private void tryGetConvList() {
        if (mAdapter != null) {
            getConvList();
        } else {
            Logg.w(TAG, "tryGetConvList, mAdapter is null");
        }
    }

    private void getConvList() {
        // The fetches run on IMExecutor's pool and may answer out of order: a newer fetch ends an
        // older one, so an older answer never draws over a newer one.
        mCompositeSubscription.remove(mConvListSubscription);
        mConvListSubscription = mIm.fetchSpecificConvList(mConvTypeList, mFetchConvCallBack);
        mCompositeSubscription.add(mConvListSubscription);
    }

    /**
     * Wrapped in LifecycleCallbackListener bound to this fragment, so results arrive through
     * onResponseImpl and onErrorImpl.
     */
    protected final CallBackListener<List<ConvBean>> mFetchConvCallBack =
            new LifecycleCallbackListener<List<ConvBean>>(this) {
                @Override
                public void onResponseImpl(List<ConvBean> convBeans) {
                    // The fast-unread cursor is reset because row positions can change with the
                    // new data.
                    mAdapter.resetFastUnreadConvPosition();
                    Logg.i(TAG, "getConvList: list size: " + (convBeans == null ? "null" : convBeans.size()));

                    // The filter runs before the xiao bei removal below, so the toast count can
                    // include that conversation.
                    List<ConvBean> beans = FilterHelper.filterConvList(
                            convBeans, mFilterInfo);

                    if (mIsFlitering && !mIsHiden) {
                        ToastUtil.toast(getPluginContext(),
                                CollectionUtil.isEmpty(beans) ? getPluginContext().getString(R.string.chatui_conv_list_filter_empty)
                                        : getPluginContext().getString(R.string.chatui_conv_list_filter_count, beans.size()));
                    }

                    // 筛选小贝
                    String xiaoBei = SPManager.getInstance().getString("xiao_bei_enname", null);
                    // Takes the first conversation whose peer ucid equals the stored name, saves
                    // its convId and removes it from the list. The loop breaks right after remove,
                    // so the for-each iterator is not advanced over the changed list.
                    if (!TextUtils.isEmpty(xiaoBei) && beans != null && beans.size() > 0) {
                        for (ConvBean bean : beans) {
                            if (bean != null) {
                                ShortUserInfo shortUserInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, bean);
                                if (shortUserInfo != null && TextUtils.equals(shortUserInfo.ucid, xiaoBei)) {
                                    SPManager.getInstance().save("xiao_bei_conv_id", bean.convId);
                                    beans.remove(bean);
                                    // Walks up through parent fragments to the nearest
                                    // CategoricalConversationListFragment and passes it the id; if
                                    // none exists, only the saved preference is updated.
                                    Fragment fragment = BaseConversationListFragment.this;
                                    while (fragment != null) {
                                        if (fragment instanceof CategoricalConversationListFragment) {
                                            ((CategoricalConversationListFragment) fragment).updateXiaobeiConvId(bean.convId);
                                            break;
                                        } else {
                                            fragment = fragment.getParentFragment();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // When the sorted list is empty, the empty state is shown in its filtered
                    // variant only if a filter is active.
                    List<IConvListItem> convList = ConversationListHelper.getSortedConvList(beans, isCareFoldedAccountList, ChatUiSdk.getChatConvListDependency());
                    if (CollectionUtil.isEmpty(convList)) {
                        mAdapter.showEmpty(!FilterHelper.isNoFilter(mFilterInfo));
                    } else {
                        mAdapter.setDataList(convList);
                    }

                    // Cleared only after success, so after a failed fetch the next successful one
                    // still shows the count toast.
                    mIsFlitering = false;
                }

                @Override
                public void onErrorImpl(IMException e) {
                    // On error the existing rows stay; the empty state appears only when nothing
                    // is shown yet.
                    mAdapter.resetFastUnreadConvPosition();
                    if (mAdapter.isEmpty()) {
                        mAdapter.showEmpty(!FilterHelper.isNoFilter(mFilterInfo));
                    }
                    Logg.e(TAG, "getConvList.onError", e);
                    ToastUtil.toast(getPluginContext(), R.string.chatui_conv_fail_to_get_converation_list);
                }
            };

    protected boolean isVisibleToUser = true;

    protected RecyclerView.OnScrollListener mOnScrollListner = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                // Second step of a long jump: once the first smoothScrollToPosition has stopped,
                // the target is in view and the second call aligns it.
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (mShouldScroll) {
                        mShouldScroll = false;
                        smoothMoveToPosition(mToPosition);
                    }
                    break;
                // A manual drag resets the fast-unread cursor, so the next jump starts the search
                // over.
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (mAdapter != null) {
                        mAdapter.resetFastUnreadConvPosition();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Reports the click and, if the adapter advances to another unread conversation, scrolls to
     * it; this method always returns false.
     */
    @Override
    public boolean notifyPositionEvent() {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onFastPositionUnreadConvClickEvent();
        if (mAdapter != null && mAdapter.notifyPositionEvent()) {
            smoothMoveToPosition(mAdapter.getCurFastUnreadConvPosition());
        }
        return false;
    }

    /**
     * Example with rows 10 to 18 visible: a target of 14 gives child offset 4, and scrolling by
     * that child's top brings it to the top edge. A target of 3 or 30 uses smoothScrollToPosition,
     * and a target below the visible range, such as 30, is also recorded for a second, aligning
     * pass.
     */
    private void smoothMoveToPosition(int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            // The offset must fall within the attached children before getChildAt is used;
            // otherwise no scroll happens.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Stores the filter, refetches through onConvUpdated, then posts MsgUnreadEvent so unread
     * badges are recounted under the new filter.
     */
    @Override
    public void onFilterConfirm(ConvListFilterInfo convListFilterInfo, boolean isFlitering) {
        this.mFilterInfo = convListFilterInfo;
        this.mIsFlitering = isFlitering;
        onConvUpdated();
        //发送筛选刷新角标
        IMEventBus.get().post(new MsgUnreadEvent());
    }

    // 小贝
    private void fetchXiaobeiFloatViewConfig() {
        // Runs on the IM executor and delivers on the main thread; success requires errno 0 and
        // data, and on failure the previously saved values stay unchanged.
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(XiaobeiFloatViewApi.class)
                .fetchXiaobeiFloatViewConfig()
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse<XiaoBeiFloatViewConfig>>() {
                    @Override
                    public void call(BaseResponse<XiaoBeiFloatViewConfig> config) {
                        if (config.errno == 0 && config.data != null) {
                            SPManager.getInstance().save("xiao_bei_switch", config.data.open);
                            SPManager.getInstance().save("xiao_bei_enname", config.data.en_name);
                            SPManager.getInstance().save("xiaobei_timelimit", config.data.timeLimit);
                            getConvList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 忽略错误
                    }
                }));
    }

    /**
     * A good response sets the banner data; an error response or a thrown error clears the banners
     * to null so no stale banner stays.
     */
    protected void getConvListBanner() {
        if (mAdapter != null) {
            mCompositeSubscription.add(
                    IMNetManager.getInstance().createApi(PartialUIConfigApi.class)
                            .getModelByPosition("convListBanner")
                            .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseResponse<PartialUIConfigInfo>>() {
                                           @Override
                                           public void call(BaseResponse<PartialUIConfigInfo> response) {
                                               if (response != null && response.errno == 0 && response.data != null) {
                                                   mAdapter.setConvListBanners(response.data);
                                                   Logg.i(TAG, "getConvListBanner success");

                                               } else {
                                                   mAdapter.setConvListBanners(null);
                                                   Logg.e(TAG, "getConvListBanner response error");
                                               }

                                           }
                                       }, new Action1<Throwable>() {
                                           @Override
                                           public void call(Throwable throwable) {
                                               mAdapter.setConvListBanners(null);
                                               Logg.e(TAG, "getConvListBanner error:", throwable);
                                           }
                                       }
                            ));
        } else {
            Logg.w(TAG, "getConvListBanner but mAdapter is null");
        }
    }
}
