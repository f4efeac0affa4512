package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.text.TextUtils;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.chatui.util.JsonUtil;
import java.util.HashMap;
import java.util.Map;

public class ChatFunctionCache {
    /** In-memory function lists of the conversations, keyed by the conversation id as a string. */
    public interface Callback {
        void work();
    }

    private static final ChatFunctionCache INSTANCE = new ChatFunctionCache();
    private final Map<String, ChatFunctionInfo> mCache = new HashMap<>();

    public static ChatFunctionCache get() {
        return INSTANCE;
    }

    public synchronized ChatFunctionInfo get(String convKey) {
        return mCache.get(convKey);
    }

    public void put(String convKey, ChatFunctionInfo info, Callback callback) {
        if (info != null) {
            info.startCacheTime = System.currentTimeMillis();
            synchronized (this) {
                mCache.put(convKey, info);
            }
        }
        if (callback != null) {
            callback.work();
        }
    }

    /** The community panel of a function item: the item with this url carries the panel's buttons as JSON in data. */
    public ChatFunctionData getData(String convKey, String url) {
        ChatFunctionInfo info = get(convKey);
        if (info == null || info.funcList == null) {
            return null;
        }
        for (int i = 0; i < info.funcList.size(); i++) {
            if (info.funcList.get(i) != null && TextUtils.equals(info.funcList.get(i).url, url)) {
                return JsonUtil.fromJson(info.funcList.get(i).data, ChatFunctionData.class);
            }
        }
        return null;
    }
}
