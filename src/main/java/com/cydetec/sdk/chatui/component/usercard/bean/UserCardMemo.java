package com.cydetec.sdk.chatui.component.usercard.bean;

import java.util.List;

/**
 * 编辑前名片可改部分的快照，放弃编辑时恢复
 */
public class UserCardMemo {
    final String introduce;
    final List<ExtInfo> extInfo;

    UserCardMemo(String introduce, List<ExtInfo> extInfo) {
        this.introduce = introduce;
        this.extInfo = extInfo;
    }
}
