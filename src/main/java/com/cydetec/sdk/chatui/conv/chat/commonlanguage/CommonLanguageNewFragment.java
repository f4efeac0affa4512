/*
 * Shows a conversation's quick phrases inside the chat panel and loads them from the server once
 * its view is created. Each reply is sorted by the detail activity's top-stick helper into the
 * adapter, and the add and manage buttons are shown according to the permission flags in that
 * reply. Those buttons open the modify or detail activity for a result, and a RESULT_OK from
 * either makes the list load again. A panel-exposure analytics event is held back until the first
 * data has arrived, using isExplore and mCommonLanguageInfo as shared state.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultListDividerDecoration;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.IMHeaderInterceptor;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonLanguageNewFragment extends ChatUiBaseFragment implements View.OnClickListener {

    private static final String TAG = "CommonLanguageNewFragment";

    /**
     * Both request codes lead to the same handling in onActivityResult: a reload on RESULT_OK.
     */
    private static final int REQ_ADD_PHRASE = 100;
    private static final int REQ_DETAIL_PHRASE = 110;
    private RecyclerView mPhraseList;
    private CommonLanguageAdapter mAdapter;
    private ConvBean mConvBean;
    private Map<String, String> mSrcMap;
    private CommonLanguageInteractions mCommonLanguageInteractions;
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private TextView mEditPhraseBtn;
    private TextView mAddPhraseBtn;
    /**
     * Holds only the first info received; updateView never replaces it, so exposure analytics
     * keeps reporting the first loaded data.
     */
    private CommonLanguageInfo mCommonLanguageInfo;
    /**
     * Marks an exposure that was asked for before any data arrived, so updateView can report it
     * once the list loads.
     */
    private boolean isExplore;

    /**
     * Dependencies are passed through setters rather than an arguments bundle, so they exist only
     * on this instance.
     */
    public static CommonLanguageNewFragment newInstance(ConvBean convBean, Map<String, String> src, CommonLanguageInteractions commonLanguageInteractions) {
        CommonLanguageNewFragment commonLanguageNewFragment = new CommonLanguageNewFragment();
        commonLanguageNewFragment.setConvBean(convBean);
        commonLanguageNewFragment.setSrcMap(src);
        commonLanguageNewFragment.setCommonLanguageInteractions(commonLanguageInteractions);
        return commonLanguageNewFragment;
    }

    public void setCommonLanguageInteractions(CommonLanguageInteractions commonLanguageInteractions) {
        mCommonLanguageInteractions = commonLanguageInteractions;
    }

    public void setConvBean(ConvBean convBean) {
        this.mConvBean = convBean;
    }

    public void setSrcMap(Map<String, String> srcMap) {
        this.mSrcMap = srcMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chatui_fragment_common_language, container, false);
        initview(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestCommonLanguage();
    }

    /**
     * With no conversation nothing is reported; with no data yet the report is deferred through
     * isExplore and replayed by updateView. isAutoShow stays false when no interactions object was
     * supplied.
     */
    public void onPhrasePanelExplore() {
        if (mConvBean == null) {
            return;
        }
        if (mCommonLanguageInfo == null) {
            isExplore = true;
            return;
        }
        boolean isAutoShow = false;
        if (mCommonLanguageInteractions != null) {
            isAutoShow = mCommonLanguageInteractions.isAutoShow();
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onPhrasePanelExplore(mConvBean, mCommonLanguageInfo, isAutoShow);
        isExplore = false;
    }

    private void initview(View rootView) {
        mAddPhraseBtn = (TextView) rootView.findViewById(R.id.tv_common_fragment_add_more);
        mEditPhraseBtn = (TextView) rootView.findViewById(R.id.tv_common_fragment_edit);
        mAddPhraseBtn.setOnClickListener(this);
        mEditPhraseBtn.setOnClickListener(this);

        mPhraseList = (RecyclerView) rootView.findViewById(R.id.rv_common_fragment_list);
        mAdapter = new CommonLanguageAdapter(getContext(), mCommonLanguageInteractions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mPhraseList.setLayoutManager(layoutManager);

        SearchResultListDividerDecoration dividerDecoration = new SearchResultListDividerDecoration(getContext());
        dividerDecoration.setDrawable(R.drawable.chatui_contacts_list_group_divider);
        mPhraseList.addItemDecoration(dividerDecoration);

        mPhraseList.setAdapter(mAdapter);
    }

    private void updateView(CommonLanguageInfo info) {
        // The list is rebuilt on every reply, including reloads after an add or edit.
        List<CommonLanguageItem> listData = CommonLanguageDetailActivity.sortPhraseListByTopStick(info);
        mAdapter.setDatas(listData);
        mAddPhraseBtn.setVisibility(info.allowAdd ? View.VISIBLE : View.GONE);
        // The manage button appears if the server allows either editing or deleting phrases.
        mEditPhraseBtn.setVisibility((info.allowEdit || info.allowDel) ? View.VISIBLE : View.GONE);
        // Only the first reply is kept and may trigger a deferred exposure report, so a later
        // reload never reports it again.
        if (mCommonLanguageInfo == null) {
            mCommonLanguageInfo = info;
            if (isExplore) {
                onPhrasePanelExplore();
            }
        }
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    public void requestCommonLanguage() {
        // The adapter is created in onCreateView, so a call made before the view exists does
        // nothing.
        if (mAdapter == null) {
            return;
        }
        // Without a conversation or a source map the request still goes out, with an empty id or
        // port; a map lacking "port" passes null to StringUtil.trim.
        String convId = mConvBean == null ? "" : String.valueOf(mConvBean.convId);
        String port = mSrcMap != null ? mSrcMap.get("port") : "";
        final String requestId = IMHeaderInterceptor.generateRequestId();
        Subscription subscription = IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .checkUsefulExpression(convId, StringUtil.trim(port), requestId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> response) {
                        if (response != null) {
                            if (response.errno == 0 && response.data != null) {
                                // Stamps the request id onto the data so later analytics built
                                // from this info can carry it.
                                response.data.requestId = requestId;
                                updateView(response.data);
                            } else {
                                Logg.e(TAG, "requestCommonLanguage list fail errorCode = ", response.error);
                            }
                        } else {
                            Logg.e(TAG, "requestCommonLanguage list fail, response = null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "requestCommonLanguage list fail", throwable);
                    }
                });

        // Each request, including reloads, is added to the composite that onDestroy cancels.
        mSubscriptions.add(subscription);

    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (mConvBean == null) {
            return;
        }
        String convId = String.valueOf(mConvBean.convId);
        // Read the same way as in requestCommonLanguage so the opened activity calls the API with
        // the same port.
        String port = mSrcMap != null ? mSrcMap.get("port") : "";
        if (id == R.id.tv_common_fragment_add_more) {
            // These branches read mConvBean fields directly; a fragment created without a
            // ConvBean returns above before reaching them.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhraseClick(convId, mConvBean.convAttr, mConvBean.convType);
            startActivityForResult(CommonLanguageModifyActivity.buildAddPhrasIntent(getContext(), convId, mConvBean.convAttr, mConvBean.convType, port), REQ_ADD_PHRASE);
        } else if (id == R.id.tv_common_fragment_edit) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onManagePhraseClick(convId, mConvBean.convAttr, mConvBean.convType);
            startActivityForResult(CommonLanguageDetailActivity.buildPhraseDetailIntent(getContext(), convId, mConvBean.convAttr, mConvBean.convType, port), REQ_DETAIL_PHRASE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending list request so its callback cannot update the views of a destroyed
        // fragment.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both child activities set RESULT_OK only after a successful server change, so the list
        // reloads only when something was saved.
        if (requestCode == REQ_ADD_PHRASE || requestCode == REQ_DETAIL_PHRASE) {
            if (resultCode == Activity.RESULT_OK) {
                requestCommonLanguage();
            }
        }
    }
}
