/*
 * Decides which chat function entries a conversation shows and where each one goes. A single
 * process-wide instance combines three sources: built-in SDK items made once at construction, the
 * customized list taken from ChatFunctionCache, and temporary items added at runtime for each
 * conversation. onConversationEnter resets that conversation's temporary list, then either uses a
 * fresh cache entry or fetches one from the server. onConversationExit drops the temporary list
 * and the customized list. Every getter builds its result through getFunctionList and then filters
 * it by each item's place or action.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.conv.net.api.ChatFunctionInfoApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatFunctionManager {
    private static final String TAG = "ChatFunctionManager";

    // 默认展示的功能数目
    private static final int MAX_DEFAULT_SIZE = 3;

    /**
     * The field is volatile so that the double-checked locking in getInstance never publishes a
     * half-built instance to another thread.
     */
    private static volatile ChatFunctionManager sInstance;

    // 定制化的功能item
    private List<ChatFunctionItem> mCustomizedChatFunctionItems;

    // sdk功能item
    private List<ChatFunctionItem> mSdkChatFunctionItems;

    // 某个会话临时功能
    private Map<Long, List<ChatFunctionItem>> mTempChatFunctionItemsMap = new HashMap<>();

    private ChatFunctionManager() {
        // The SDK items are built only once. If the application context is unavailable at this
        // moment, the list stays empty for the whole life of the singleton.
        mSdkChatFunctionItems = getSdkFunctionListInner();
    }

    public static ChatFunctionManager getInstance() {
        if (sInstance == null) {
            synchronized (ChatFunctionManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatFunctionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the send-image, take-picture and scan items in that order, or returns an empty list
     * when there is no context.
     */
    private List<ChatFunctionItem> getSdkFunctionListInner() {
        Context context = ContextHolder.appContext();
        List<ChatFunctionItem> defaultFunctionItems = new ArrayList<>(MAX_DEFAULT_SIZE);
        if (context != null) {
            defaultFunctionItems.add(ChatFunctionItem.buildSendImageFunc(context));
            defaultFunctionItems.add(ChatFunctionItem.buildTakePictureFunc(context));
            defaultFunctionItems.add(ChatFunctionItem.buildScanFunc(context));
        }

        return defaultFunctionItems;
    }

    /**
     * 是否存在此会话function的缓存
     *
     * @param convBean
     * @return
     */
    private boolean hasConvFuncItemsCache(ConvBean convBean) {
        // Cache entries are keyed by the conversation id as a string. An entry counts as fresh
        // only when updateInterval is positive and the entry's age in whole seconds is below it.
        // For example, with an interval of 60, an age of 59.9 s gives 59 < 60 and is fresh. An age
        // of 60 s, or an interval of 0, is stale.
        ChatFunctionInfo info = ChatFunctionCache.get().get(String.valueOf(convBean.convId));

        return ((info != null) && (info.updateInterval > 0)
                && ((System.currentTimeMillis() - info.startCacheTime) / 1000) < (info.updateInterval));
    }

    public void requestChatFunctionInfo(final ConvBean convBean, String extraInfo, final ChatFunctionCache.Callback callback) {
        // The query runs on the IM scheduler, and the result is handled on the Android main
        // thread.
        IMNetManager.getInstance().createApi(ChatFunctionInfoApi.class)
                .queryChatFunctionInfo(convBean.convId, StringUtil.trim(extraInfo))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionInfo>>() {
                    public void call(BaseResponse<ChatFunctionInfo> result) {
                        // A null result, a nonzero errno or missing data is dropped silently, and
                        // nothing is cached.
                        if (result == null || result.errno != 0 || result.data == null) {
                            return;
                        }
                        // A good response is stored under the conversation id, and the caller's
                        // callback is handed to the cache along with it.
                        ChatFunctionCache.get().put(String.valueOf(convBean.convId), result.data, callback);
                    }
                }, new Action1<Throwable>() {
                    public void call(Throwable throwable) {
                        // Failures are only logged. Because nothing is cached, the next enter of
                        // this conversation requests again.
                        Logg.i(TAG, "ChatFunctionManager fetch error", throwable);
                    }
                });
    }

    public void onConversationEnter(ConvBean convBean, String extraInfo, final ChatFunctionCache.Callback callback) {
        // Every visit starts with an empty temporary list, which discards items added during an
        // earlier visit.
        mTempChatFunctionItemsMap.put(convBean.convId, new ArrayList<ChatFunctionItem>());
        if (hasConvFuncItemsCache(convBean)) { // 已经缓存的数据，直接使用
            // A fresh cache entry is used directly. On this path the callback is not passed
            // anywhere.
            mCustomizedChatFunctionItems = ChatFunctionCache.get().get(String.valueOf(convBean.convId)).funcList;
        } else {
            // 通过接口进行请求是否有对该会话的功能定制化
            requestChatFunctionInfo(convBean, extraInfo, callback);
        }
    }

    public void onConversationExit(ConvBean convBean) {
        //清空会话的临时消息的缓存
        mTempChatFunctionItemsMap.remove(convBean.convId);
        //动态功能点的显示，每次进入聊天列表时，都需要重新拉取配置项
        mCustomizedChatFunctionItems = null;
    }

    /**
     * 获取所有的功能列表
     *
     * @param convBean
     * @return
     */
    public List<ChatFunctionItem> getFunctionList(ConvBean convBean) {
        if (convBean != null) {
            // Any cache entry, fresh or stale, replaces the customized list here as a side effect.
            // Later calls with a null convBean still see that list.
            ChatFunctionInfo info = ChatFunctionCache.get().get(String.valueOf(convBean.convId));
            if (info != null) {
                mCustomizedChatFunctionItems = info.funcList;
            }
        }
        // SDK items are used only when no customized list has been set.
        List<ChatFunctionItem> defaultChatFunctionItemList = mCustomizedChatFunctionItems == null ? mSdkChatFunctionItems : mCustomizedChatFunctionItems;
        // A new list is returned on every call, so callers can filter it without touching the
        // stored lists.
        List<ChatFunctionItem> mixedChatFunctionItemList = new ArrayList<>();
        if (defaultChatFunctionItemList != null) {
            mixedChatFunctionItemList.addAll(defaultChatFunctionItemList);
        }
        //添加当前会话的临时功能列表
        List<ChatFunctionItem> tempFuncList = convBean != null ? mTempChatFunctionItemsMap.get(convBean.convId) : null;
        // Temporary items are appended after the base items, so they always come last.
        if (tempFuncList != null) {
            mixedChatFunctionItemList.addAll(tempFuncList);
        }
        return mixedChatFunctionItemList;

    }

    /**
     * 获取输入框右侧功能列表
     *
     * @param convBean
     * @return
     */
    public List<ChatFunctionItem> getInnerFunctionItems(ConvBean convBean) {
        List<ChatFunctionItem> innerChatFunctionItemList = new ArrayList<>();
        List<ChatFunctionItem> chatFunctionItemList = getFunctionList(convBean);
        for (ChatFunctionItem item : chatFunctionItemList) {
            // Items placed "in_above" also appear in getQuickFunctionItems.
            if ("in".equals(item.place) || "in_above".equals(item.place)) {
                innerChatFunctionItemList.add(item);
            }
        }
        return innerChatFunctionItemList;
    }

    /**
     * 获取输入框上方快捷功能列表
     *
     * @param convBean
     * @return
     */
    public List<ChatFunctionItem> getQuickFunctionItems(ConvBean convBean) {
        List<ChatFunctionItem> quickChatFunctionItemList = new ArrayList<>();
        List<ChatFunctionItem> chatFunctionItemList = getFunctionList(convBean);
        for (ChatFunctionItem item : chatFunctionItemList) {
            if ("above".equals(item.place) || "in_above".equals(item.place)) {
                quickChatFunctionItemList.add(item);
            }
        }
        return quickChatFunctionItemList;
    }

    /**
     * 获取会话头部功能列表
     *
     * @param convBean
     * @return
     */
    public List<ChatFunctionItem> getTopFunctionsItems(ConvBean convBean) {
        List<ChatFunctionItem> topChatFunctionItemList = new ArrayList<>();
        List<ChatFunctionItem> chatFunctionItemList = getFunctionList(convBean);
        for (ChatFunctionItem item : chatFunctionItemList) {
            // Only an exact "top" matches; "in_above" items never appear in the header.
            if ("top".equals(item.place)) {
                topChatFunctionItemList.add(item);
            }
        }
        return topChatFunctionItemList;
    }

    /**
     * 移除某个会话的临时功能
     *
     * @param convId
     * @param uniqId
     */
    public void removeTempChatFunctionItem(long convId, String uniqId) {
        List<ChatFunctionItem> functionItems = mTempChatFunctionItemsMap.get(convId);
        // Does nothing when the conversation has no temporary list or that list is empty.
        if (functionItems == null || functionItems.size() == 0) {
            return;
        }
        for (ChatFunctionItem item : functionItems) {
            // Only the first item with a matching uniq_id is removed. The break stops the loop
            // right after the removal, so the loop does not go on over the changed list.
            if (TextUtils.equals(item.uniq_id, uniqId)) {
                functionItems.remove(item);
                break;
            }
        }
    }

    /**
     * <p>
     * 动态添加功能点
     * <p>
     * 动态添加的功能点，由于重开会话，会重新拉取功能点列表，所以动态添加的数据会被清空，
     * 不用担心功能疯狂增加的情况
     *
     * @param convId 会话id
     * @param item   功能数据实体类
     */
    public void addTempChatFunctionItem(long convId, ChatFunctionItem item) {
        List<ChatFunctionItem> functionItems = mTempChatFunctionItemsMap.get(convId);
        // The list is created on demand, so items can be added before onConversationEnter runs for
        // this id.
        if (functionItems == null) {
            functionItems = new ArrayList<>();
            mTempChatFunctionItemsMap.put(convId, functionItems);
        }
        //如果已经存在就直接返回
        for (ChatFunctionItem chatFunctionItem : functionItems) {
            // Items are deduplicated by uniq_id. Because TextUtils.equals treats two nulls as
            // equal, only one item with a null id can be added.
            if (TextUtils.equals(chatFunctionItem.uniq_id, item.uniq_id)) {
                return;
            }
        }
        functionItems.add(item);
    }

    /**
     * 返回第一个 action 为 open 的默认展示功能点，没有则返回 null
     *
     * @param convBean 会话实体类
     */
    public ChatFunctionItem isShowDefault(ConvBean convBean) {
        List<ChatFunctionItem> chatFunctionItemList = getFunctionList(convBean);
        for (ChatFunctionItem item : chatFunctionItemList) {
            // Base items come before temporary ones in the merged list, so a matching base item
            // wins over a temporary one.
            if ("open".equals(item.action)) {
                return item;
            }
        }
        return null;
    }

}
