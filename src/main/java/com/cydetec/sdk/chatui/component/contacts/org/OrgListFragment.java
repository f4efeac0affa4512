/*
 * Shows the members of one organization, whose code is passed through newInstance as a fragment
 * argument. onViewCreated attaches an OrgListAdapter, checks the argument and finishes the host
 * activity when the argument is missing or blank. It then shows the loading row and starts an IM
 * queryUserOrg request. The request's callback either converts the returned user list into rows or
 * falls back to the empty row. The request's subscription lives in mCompositeSubscription, which
 * is unsubscribed in onDestroyView before the base class tears down the view.
 */
package com.cydetec.sdk.chatui.component.contacts.org;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.org.listitem.IOrgListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.OrgResult;

import java.util.List;

public class OrgListFragment extends ChatUiBaseFragment {

    private static final String TAG = "OrgListFragment";
    /**
     * Bundle key under which newInstance stores the organization code and onViewCreated reads it
     * back.
     */
    private static final String EXTRA_ORG_CODE = "com.cydetec.sdk.chatui.component.contacts.org.orgcode";

    public static OrgListFragment newInstance(String orgCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ORG_CODE, orgCode);
        OrgListFragment fragment = new OrgListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the subscription returned by queryUserOrg so onDestroyView can release it.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private OrgListAdapter mAdapter;
    /**
     * A single static tag shared by every row's image load in this fragment, passed into the
     * adapter.
     */
    private static final Object IMAGE_LOAD_TAG = "OrgListFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_org_list, container, false);
    }

    @Override
    public Context getPluginContext() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = ViewHelper.findView(view, R.id.chatui_org_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached before the arguments are checked, so the recycler has an adapter
        // even on the paths that finish the activity.
        recyclerView.setAdapter(mAdapter = new OrgListAdapter(IMAGE_LOAD_TAG));
        Bundle args = getArguments();
        // Without arguments or with a blank organization code, no request is made and the host
        // activity is closed.
        if (args == null) {
            getActivity().finish();
            return;
        }
        String orgCode = args.getString(EXTRA_ORG_CODE);
        if (StringUtil.isBlanks(orgCode)) {
            getActivity().finish();
            return;
        }
        // The loading row stays visible until one of the two callbacks replaces it.
        mAdapter.showLoadingView();
        mCompositeSubscription.add(IM.getInstance().queryUserOrg(orgCode, 0, null, new
                CallBackListener<BaseResponse<OrgResult>>() {
                    @Override
                    public void onResponse(BaseResponse<OrgResult> response) {
                        List<IOrgListItem> items = null;
                        // Rows are built only when errno is 0 and data and data.user are both
                        // present. Otherwise items stays null and is handed to setItems as is.
                        if (response != null && response.errno == 0 && response.data != null && response.data.user !=
                                null) {
                            // Each converted row receives an operation callback built from the
                            // activity current at response time.
                            items = OrgListHelper.convertOrgList(response.data.user.list, new
                                    ContactsOperationCallbackImpl(getActivity()));
                        }
                        mAdapter.setItems(items);
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "queryUserOrg error", e);
                        // A failed query is logged and ends in the empty placeholder row rather
                        // than the loading row.
                        mAdapter.showEmptyView();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes only when a subscription was added, and does so before the superclass
        // destroys the view.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
