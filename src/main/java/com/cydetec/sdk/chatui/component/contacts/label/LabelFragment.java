/*
 * Label management screen. A label list is fetched when the view is created, on retry, and
 * whenever the editor returns RESULT_OK. Each response is split into default and custom labels,
 * and the two are merged into one total list that the adapter shares by reference. Clicks open
 * LabelEditActivity with a mode code: 1 creates a label and 2 edits one, both started for a
 * result, while 3 shows a default label's details without a result. Fetch subscriptions are
 * collected and unsubscribed in onDestroy.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.LabelInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.LableListResult;
import com.cydetec.sdk.chatui.component.contacts.label.ui.LabelAdapter;
import com.cydetec.sdk.chatui.component.contacts.label.ui.SimpleItemDividerDecoration;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.DataFailedView;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签管理
 */
public class LabelFragment extends ChatUiBaseFragment {
    /**
     * These request codes are also passed into the editor's start intent, so the same value
     * selects the editor's mode and identifies the result.
     */
    private static final int ACTIVITY_REQUEST_CODE_NEWLABEL = 1;
    private static final int ACTIVITY_REQUEST_CODE_EDIT = 2;
    private ModalLoadingView mLoadingView;
    private RecyclerView rvCustomLable;
    private LabelAdapter mAdapter;
    /**
     * The three lists are handed to LabelAdapter by reference, so they are only cleared and
     * refilled; assigning new lists would leave the adapter showing stale ones.
     */
    private List<LabelInfo> mDefualtLabels = new ArrayList<>();
    private List<LabelInfo> mCustomLables = new ArrayList<>();
    private ArrayList<LabelInfo> mTotalLables = new ArrayList<>();
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private DataFailedView dataFailedView;

    private CallBackListener<LableListResult> mLableListCallBack = new CallBackListener<LableListResult>() {
        @Override
        public void onResponse(LableListResult response) {
            hideLoading();
            hideDataFailedUI();
            // A null field keeps the previous contents rather than clearing them. The total list
            // is always rebuilt with defaults first, so 2 defaults and 3 customs give 5 entries
            // with the defaults at positions 0 and 1.
            if (response.defaultLabels != null) {
                mDefualtLabels.clear();
                mDefualtLabels.addAll(response.defaultLabels);
            }
            if (response.user_specific != null) {
                mCustomLables.clear();
                mCustomLables.addAll(response.user_specific);
            }
            mTotalLables.clear();
            mTotalLables.addAll(mDefualtLabels);
            mTotalLables.addAll(mCustomLables);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(IMException e) {
            hideLoading();
            // Uses getActivity() without a check, so this assumes the fragment is still attached
            // when an error arrives.
            String errMsg = getActivity().getResources().getString(R.string.chatui_contacts_label_labellist_error_msg);
            showDataFailedUI(errMsg);
            ToastUtil.toast(getActivity(), errMsg);
        }
    };

    private void showDataFailedUI(String msg) {
        dataFailedView.setErrorMsg(msg);
        dataFailedView.setVisibility(View.VISIBLE);
    }

    private void hideDataFailedUI() {
        dataFailedView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_contacts_label, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch is sent before initView creates mAdapter and dataFailedView, which the
        // response handler uses. This relies on the callback not running synchronously inside
        // fetchContactLabelList.
        initData();
        initView(view);
    }

    private void initData() {
        showLoading();
        // Every fetch adds a new subscription to the same collection, which is unsubscribed as a
        // whole in onDestroy.
        mSubscriptions.add(ContactsManager.getInstance().fetchContactLabelList(mLableListCallBack));
    }

    private void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(getActivity());
        }
        mLoadingView.show();
    }

    private void hideLoading() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    private void initView(View rootView) {
        rvCustomLable = rootView.findViewById(R.id.chatui_contacts_label_rv_custom);
        dataFailedView = rootView.findViewById(R.id.chatui_base_data_failed_view);
        dataFailedView.setRetryListener(new DataFailedView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reuses the full fetch path, so the loading dialog returns; the failure
                // view stays visible until a successful response hides it.
                initData();
            }
        });
        LabelAdapter.ItemClickListener baseItemClickListener = new LabelAdapter.ItemClickListener() {
            @Override
            public void onCustomLableItemClick(LabelInfo labelInfo, int pos) {
                //进入自定义标签编辑页
                enterLabelEditActivity(labelInfo);
            }

            @Override
            public void onDefualtLabelItemClick(LabelInfo labelInfo, int pos) {
                //进入默认标签详情页
                showLabelDetail(labelInfo);
            }

            @Override
            public void onCreatLabelClick() {
                //新增标签
                createNewLabel();
            }
        };


        rvCustomLable.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider's third argument is 19 dp converted to pixels for the current screen
        // density.
        rvCustomLable.addItemDecoration(new SimpleItemDividerDecoration(SimpleItemDividerDecoration.getDefualtDividerColor(getActivity()),
                SimpleItemDividerDecoration.getDefualtDividerHeight(getActivity()),
                DpUtil.dip2px(getActivity(), 19)));

        mAdapter = new LabelAdapter(getActivity(), mTotalLables, mDefualtLabels, mCustomLables);
        mAdapter.setItemClickListener(baseItemClickListener);
        rvCustomLable.setAdapter(mAdapter);
    }

    private void enterLabelEditActivity(LabelInfo labelInfo) {
        Intent intent = LabelEditActivity.getStartIntent(getActivity(),ACTIVITY_REQUEST_CODE_EDIT, labelInfo);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT);
    }

    private void createNewLabel() {
        Intent intent = LabelEditActivity.getStartIntent(getActivity(),ACTIVITY_REQUEST_CODE_NEWLABEL, null);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_NEWLABEL);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results from the editor are ignored; an OK result from either the new or the
        // edit request reloads the entire list.
        if(resultCode==Activity.RESULT_OK){
            if (ACTIVITY_REQUEST_CODE_EDIT == requestCode
                    || ACTIVITY_REQUEST_CODE_NEWLABEL == requestCode) {
                initData();
            }
        }
    }

    private void showLabelDetail(LabelInfo labelInfo) {
        // Mode 3 opens a read-only detail view through a plain startActivity, so closing it never
        // triggers a reload.
        Intent intent = LabelEditActivity.getStartIntent(getActivity(),3, labelInfo);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending fetch callbacks, and hideLoading closes the dialog so it is
        // not left over the departing screen.
        mSubscriptions.unsubscribe();
        hideLoading();
    }
}
