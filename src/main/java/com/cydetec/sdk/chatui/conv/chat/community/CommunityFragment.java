/*
 * Hosts the button list for one conversation. newInstance packs the conversation type, id,
 * attribute string and a url into the arguments, and onCreateView reads them back, builds the list
 * with a CommunityAdapter and fills it from the chat function cache. The cache is looked up by the
 * conversation id as a string together with the url, and the list stays empty when nothing is
 * cached.
 */
package com.cydetec.sdk.chatui.conv.chat.community;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionCache;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionData;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class CommunityFragment extends ChatUiBaseFragment {
    /**
     * Argument keys; onCreateView reads them with equal string literals, so a renamed key must
     * change in both places.
     */
    private static final String CONVTYPE = "convType";
    private static final String CONVID = "convId";
    private static final String CONVATTR = "convAttr";
    private static final String URL = "url";

    RecyclerView mCommunityList;
    CommunityAdapter mAdapter;
    LinearLayoutManager mLayoutManager;

    private long convId;
    private int convType;
    private String convAttr;
    private String url;

    /**
     * onCreateView reads all four values from the arguments set here.
     */
    public static CommunityFragment newInstance(int convType, long convId, String convAttr, String url){
        CommunityFragment fragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CONVTYPE,convType);
        bundle.putLong(CONVID,convId);
        bundle.putString(CONVATTR, convAttr);
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatui_fragment_chat_community, container, false);

        convType = getArguments().getInt("convType");
        convId = getArguments().getLong("convId");
        convAttr = getArguments().getString("convAttr");
        url = getArguments().getString("url");

        // initView must run first because initData fills the adapter it creates.
        initView(view);
        initData();
        return view;
    }

    @Override
    public Context getPluginContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    private void initView(View view) {

        mCommunityList = (RecyclerView) ViewHelper.findView(view, R.id.commnity_list);
        mAdapter = new CommunityAdapter(getActivity(),convType,convId,convAttr);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCommunityList.setLayoutManager(mLayoutManager);
        mCommunityList.setAdapter(mAdapter);
    }

    private void initData() {
        // For example, a conversation id of 42 gives the cache key "42".
        String convKey = Long.toString(convId);
        ChatFunctionData chatFunctionData = ChatFunctionCache.get().getData(convKey,url);
        if (chatFunctionData != null){
            mAdapter.setDatas(chatFunctionData.buttons);
        }
    }
}
