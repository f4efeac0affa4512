/*
 * Searches the signed-in user's conversations by keyword and shows the matches in a conversation
 * list. A conversation matches when its name contains the keyword or, for a group, when a member's
 * name does. The full list is fetched once through IM and cached in mConvList, and later keywords
 * are filtered against that cache. onResume drops the cache, so the next search after returning
 * fetches again. Matches are sorted by ConversationListHelper into the adapter, which reads the
 * current keyword from the shared SearchContext, and item clicks are forwarded to the supplied
 * IChatConvListDependency.
 */
package com.cydetec.sdk.chatui.conv.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapter;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationFragment extends ChatUiBaseFragment
        implements ISearchConversation, LifecycleCallbackListener.IGetActivityCallback, IChatConvListDependency {

    private static final String TAG = "SearchConversationFragment";

    /**
     * Bundle key under which the second newInstance stores the keyword that onViewCreated searches
     * for.
     */
    private static final String ARG_KEYWORD = "com.cydetec.sdk.chatui.conv.keyword";

    private RecyclerView mRecyclerView;
    private ConversationListAdapter mAdapter;

    /**
     * Shared with the adapter in onViewCreated, so the keyword set by performSearch is the one the
     * adapter sees.
     */
    private final SearchContext mSearchContext = new SearchContext();

    private IChatConvListDependency mChatConvListDependency;
    /**
     * Cached result of the last fetch; null means not fetched since the last onResume, so
     * performSearch fetches instead of filtering.
     */
    private List<ConvBean> mConvList;
    /**
     * Set while a fetch is in flight so repeated keystrokes do not start more fetches.
     */
    private boolean mIsGetConvRequestUndergoing = false;

    /**
     * The dependency is kept only in a field, not in the arguments, so it is gone after the system
     * recreates the fragment.
     */
    public static SearchConversationFragment newInstance(IChatConvListDependency chatConvListDependency) {
        SearchConversationFragment fragment = new SearchConversationFragment();
        fragment.setChatConvListDependency(chatConvListDependency);
        return fragment;
    }

    /**
     * The keyword goes into the arguments because the view does not exist yet; onViewCreated runs
     * the search once the adapter is built.
     */
    public static SearchConversationFragment newInstance(String keyword, IChatConvListDependency chatConvListDependency) {
        SearchConversationFragment fragment = newInstance(chatConvListDependency);
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Matching is a case-sensitive substring test: with a name "Team Alpha", the keyword "Alpha"
     * matches but "alpha" does not.
     */
    private static boolean isMatch(ConvBean convBean, String searchKeyword) {
        // match chat name or group name
        boolean matched = !TextUtils.isEmpty(convBean.name) && convBean.name.contains(searchKeyword);
        if (matched) { return true; }

        // match nickname of chat members if this is a group
        if (convBean.convType == 2) {
            // Only conversations with convType 2 are searched by member name; others match on
            // their own name alone.
            List<ShortUserInfo> members = convBean.members;
            for (ShortUserInfo userInfo : members) {
                if (userInfo.name != null && userInfo.name.contains(searchKeyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called by newInstance; onViewCreated falls back to the SDK's dependency only when this is
     * still null.
     */
    public void setChatConvListDependency(IChatConvListDependency chatConvListDependency) {
        mChatConvListDependency = chatConvListDependency;
    }

    /**
     * The hosting activity serves as the context for the adapter and for every toast shown here.
     */
    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    /**
     * Inflates through the plugin layout inflater, reusing the conversation list layout, which
     * must contain the recycler view found in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getPluginLayoutInflater().inflate(R.layout.chatui_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dependency given to newInstance is not kept when the system recreates the fragment,
        // so a recreated one takes the SDK's, as the conversation lists do.
        if (mChatConvListDependency == null) {
            mChatConvListDependency = ChatUiSdk.getChatConvListDependency();
        }
        // The adapter must exist before performSearch runs, since every search path writes its
        // data list.
        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity());
        mAdapter.setSearchContext(mSearchContext);
        mRecyclerView = (RecyclerView) ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // Arguments are present only when the keyword overload of newInstance was used; otherwise
        // nothing is searched until performSearch is called.
        Bundle args = getArguments();
        if (args != null) {
            String keyword = args.getString(ARG_KEYWORD);
            performSearch(keyword);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a refetch on the next search so conversations changed while the fragment was in
        // the background are picked up.
        mConvList = null;
        // Resets any item left marked as clicked before the fragment went to the background.
        ConversationListHelper.clearConvListItemClickState(mRecyclerView, mAdapter);
    }

    @Override
    public void performSearch(String searchKeyword) {
        // Trimming makes an all-space keyword empty: "   " becomes "", which clears the list
        // below, and " bob " searches for "bob".
        if (searchKeyword != null) {
            searchKeyword = searchKeyword.trim();
        }

        // Stored before the in-flight check, so a keyword typed during a fetch is the one
        // filterConversation reads when the response arrives.
        mSearchContext.setSearchKeyword(searchKeyword);
        if (TextUtils.isEmpty(searchKeyword)) {
            mAdapter.setDataList(null);
            return;
        }

        // 如果存在正在请求的会话列表，先不做操作
        if (mIsGetConvRequestUndergoing) {
            // The pending response calls filterConversation, which applies the newest stored
            // keyword.
            return;
        }
        if (mConvList != null) {
            filterConversation();
        } else {
            fetchConvList();
        }
    }

    /**
     * Starts the single conversation fetch; its callbacks clear the in-flight flag on both success
     * and error.
     */
    private void fetchConvList() {
        // Without a signed-in user no request is made and the flag is left unset, so a later
        // search tries again.
        if (ChatUiSdk.getMyInfo() == null) {
            Logg.w(TAG, "getConvList: not logged in");
            ToastUtil.toast(getPluginContext(), R.string.chatui_conv_user_not_log_in);
            return;
        }

        mIsGetConvRequestUndergoing = true;
        // The fragment passes itself to the callback wrapper as the source of its activity.
        IM.getInstance().fetchConvList(new LifecycleCallbackListener<List<ConvBean>>(this) {
            @Override
            public void onResponseImpl(List<ConvBean> convBeanList) {
                mIsGetConvRequestUndergoing = false;

                Logg.d(TAG, "getConvList.onResponse: list size: " + (convBeanList == null ? "null" : convBeanList.size()));
                // A null response is cached as an empty list so filterConversation can iterate it
                // and later searches filter it without refetching.
                mConvList = convBeanList != null ? convBeanList : new ArrayList<ConvBean>();
                filterConversation();
            }

            @Override
            public void onErrorImpl(IMException error) {
                Logg.w(TAG, "getConvList.onError", error);
                // The cache stays null on error, so the next performSearch issues a fresh fetch.
                mIsGetConvRequestUndergoing = false;
                ToastUtil.toast(getPluginContext(), R.string.chatui_conv_fail_to_get_converation_list);
            }
        });
    }

    @Override
    public void clearSearchResult() {
        // Without a view there is nothing to clear; otherwise the clear is posted to the view's
        // queue so it runs on the UI thread after pending view work.
        View view = getView();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setDataList(null);
                }
            });
        }
    }

    /**
     * 搜索聊天好友或群,并将搜索的结果显示出来
     */
    private void filterConversation() {
        // Reached only after mConvList has been set, by performSearch's null check or by the fetch
        // response.
        List<ConvBean> convList = mConvList;
        List<ConvBean> filteredConvList = new ArrayList<>();
        String searchKeyword = mSearchContext.getSearchKeyword();
        // must not be null or empty when being called with filterConversation()
        if (!TextUtils.isEmpty(searchKeyword)) {
            for (ConvBean convBean : convList) {
                if (isMatch(convBean, searchKeyword)) {
                    filteredConvList.add(convBean);
                }
            }
        } else {
            // show all if search keyword is empty
            filteredConvList.addAll(convList);
        }

        // Sorting goes through the helper with this fragment as the dependency, so callbacks it
        // wires up come back to the overrides below.
        List<IConvListItem> combinedItems = ConversationListHelper.getSortedConvList(filteredConvList, this);
        mAdapter.setDataList(combinedItems);

        // An empty result still replaces the adapter data, and the toast tells the user nothing
        // matched.
        if (CollectionUtil.isEmpty(combinedItems)) {
            ToastUtil.toast(getPluginContext(), R.string.chatui_search_conv_not_found);
        }
    }

    @Override
    public void onConvListChatAndGroupItemClick(
            Context context, ConvBean convBean, View clickedItemView) {
        // Item clicks and long-clicks are forwarded to the dependency given at creation, or to the
        // SDK's once the system has recreated the fragment.
        mChatConvListDependency.onConvListChatAndGroupItemClick(context, convBean, clickedItemView);
    }

    @Override
    public boolean onConvListChatAndGroupItemLongClick(
            Context context, ConvBean convBean, View clickedItemView) {
        // Returns the dependency's answer, which tells the caller whether the long click was
        // handled.
        return mChatConvListDependency.onConvListChatAndGroupItemLongClick(context, convBean, clickedItemView);
    }

    @Override
    public void onOfficialAccountItemClicked(
            Context context, ConvListAccountBean accountBean, View clickedItemView) {
        mChatConvListDependency.onOfficialAccountItemClicked(context, accountBean, clickedItemView);
    }

    @Override
    public void onFoldedAccountItemClicked(
            Context context, ConvListFoldedAccountBean accountBean, View clickedItemView) {
        mChatConvListDependency.onFoldedAccountItemClicked(context, accountBean, clickedItemView);
    }

    @Override
    public void onFoldedAbnormalUserItemClicked(
            Context context, ConvUserFoldGroupInfo groupInfo, List<ConvBean> convBeanList, View clickedItemView) {
        mChatConvListDependency.onFoldedAbnormalUserItemClicked(context, groupInfo, convBeanList, clickedItemView);
    }

    @Override
    public boolean onSystemAccountItemLongClick(
            Context context, ConvListAccountBean accountBean, View clickedItemView) {
        return mChatConvListDependency.onSystemAccountItemLongClick(context, accountBean, clickedItemView);
    }

    @Override
    public boolean onSubscriptionAccountItemLongClick(
            Context context, ConvListAccountBean accountBean, View clickedItemView) {
        return mChatConvListDependency.onSubscriptionAccountItemLongClick(context, accountBean, clickedItemView);
    }

    @Override
    public boolean onNotityAccountItemLongClick(
            Context context, ConvListAccountBean accountBean, View clickedItemView) {
        return mChatConvListDependency.onNotityAccountItemLongClick(context, accountBean, clickedItemView);
    }

    @Override
    public boolean onFoldedAccountItemLongClick(
            Context context, ConvListFoldedAccountBean accountBean, View clickedItemView) {
        return mChatConvListDependency.onFoldedAccountItemLongClick(context, accountBean, clickedItemView);
    }

    @Override
    public boolean onFoldedAbnormalUserItemLongClick(
            Context context, ConvUserFoldGroupInfo groupInfo, List<ConvBean> convBeanList, View clickedItemView) {
        return mChatConvListDependency.onFoldedAbnormalUserItemLongClick(context, groupInfo, convBeanList, clickedItemView);
    }

    /**
     * Clearing notifications is not offered from search results, so this request does nothing
     * here.
     */
    @Override
    public void showClearNotifyConfirmDiaog(Context context) {
        // do nothing
    }

    /**
     * Clearing conversations is not offered from search results either; the request is ignored.
     */
    @Override
    public void showClearTargetConvsConfirmDiaog(Context context, List<ConvBean> convBeans) {
        // do nothing
    }
}
