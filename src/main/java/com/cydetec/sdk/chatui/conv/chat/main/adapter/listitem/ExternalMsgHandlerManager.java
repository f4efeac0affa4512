package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import java.util.HashMap;
import java.util.Map;

public class ExternalMsgHandlerManager {
    /** Message kinds registered by the host app, by message type. */
    public static class HandlerInfo {
        public final int msgType;
        public final boolean needStore;
        public final boolean needShowsInChat;
        public final int sortPriority;
        public final IExternalMsgHandler handler;

        HandlerInfo(int msgType, boolean needStore, boolean needShowsInChat, IExternalMsgHandler handler, int sortPriority) {
            this.msgType = msgType;
            this.needStore = needStore;
            this.needShowsInChat = needShowsInChat;
            this.handler = handler;
            this.sortPriority = sortPriority;
        }
    }

    private static final ExternalMsgHandlerManager INSTANCE = new ExternalMsgHandlerManager();
    private final Map<Integer, HandlerInfo> mHandlers = new HashMap<>();

    public static ExternalMsgHandlerManager getInstance() {
        return INSTANCE;
    }

    /** A later registration of the same type wins only with a higher sortPriority. */
    public synchronized void registerHandler(int msgType, boolean needStore, boolean needShowsInChat, IExternalMsgHandler handler, int sortPriority) {
        HandlerInfo old = mHandlers.get(msgType);
        if (old == null || old.sortPriority < sortPriority) {
            mHandlers.put(msgType, new HandlerInfo(msgType, needStore, needShowsInChat, handler, sortPriority));
        }
    }

    public synchronized HandlerInfo getHandler(int msgType) {
        return mHandlers.get(msgType);
    }
}
