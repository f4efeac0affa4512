/*
 * Holds a snapshot of one screen the user is on: which Page it is, an optional Context, up to
 * three untyped extra objects, and the time in milliseconds when the record was built.
 * PageStateManager swaps these in as the current page and drops the Context of the one it
 * replaces.
 */
package com.cydetec.sdk.chatui.util.action;

import android.content.Context;

public class PageInfo {
    public Page mPage = Page.UNKOWN;
    private Context mPageContext; // 上下文
    private Object obj1; // 对象参数： 注意，如果obj是个activity或 view 则注意上下文内存泄漏的问题
    private Object obj2;
    private Object obj3;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, set once by either constructor and
     * not changed anywhere here.
     */
    private long comeInStamp; //  到达当前页面的时间

    public PageInfo(Page page) {
        this.mPage = page;
        comeInStamp = System.currentTimeMillis();
    }

    public PageInfo(Page page, Context context) {
        this.mPage = page;
        mPageContext = context;
        comeInStamp = System.currentTimeMillis();
    }

    /**
     * 获取页面的上下文
     */
    public Context getmPageContext() {
        return mPageContext;
    }

    public void setmPageContext(Context mPageContext) {
        this.mPageContext = mPageContext;
    }

    /**
     * 移除对页面上下文的引用
     */
    public void relasePageContext() {
        // PageStateManager.setCurrentPage calls this on the page being left; getmPageContext then
        // returns null, while obj1 to obj3 are kept.
        this.mPageContext = null;
    }

    public Object getObj1() {
        return obj1;
    }

    public void setObj1(Object obj1) {
        this.obj1 = obj1;
    }

    public Object getObj2() {
        return obj2;
    }

    public void setObj2(Object obj2) {
        this.obj2 = obj2;
    }

    public Object getObj3() {
        return obj3;
    }

    public void setObj3(Object obj3) {
        this.obj3 = obj3;
    }

    public enum Page {
        UNKOWN, CHAT_GROUP, // 群聊
        CHAT_PERSONAL, // 单聊
        CAMERA, // 摄像头打开
        CONTACTS_ALL, //通讯录
        CONTACTS_SUBSCRIPTION, //通讯录内订阅号
        CONTACTS_GROUP,  //通讯录内群聊
        CONTACTS_COLLEAGUES, //通讯录内同事
        CONVERSATION_ACCOUNT, //会话列表内账号类型会话item
        CONVERSATION_MESSAGE, //会话列表内消息类型会话item
        CONVDETAILE_ACCOUNT, // 订阅消息详情
        CONVDETAILE_GROUP,// 群聊天详情界面
        CONVDETAILE_PERSON, //单人聊天详情
        CONVDETAILE_TAG_SET, // 会话标签设置

    }
}
