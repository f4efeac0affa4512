/*
 * Defines the parameter-map keys and the integer command codes used for call signalling. The codes
 * run without gaps from 768 to 800. 768 to 783 cover one-to-one calls, from request and response
 * through hangup, busy, heartbeat, query, UI click and notice. 784 to 800 repeat that pattern for
 * group calls and add a state broadcast and an invite request and response.
 */
package com.cydetec.sdk.chatui.component.voip.cmd;

/**
 * Accept, reject and establish (772 to 774) are declared after the notice code but sit between
 * terminate (771) and hangup (775), so check the numbers, not the order of declaration, before
 * adding a code. As interface fields, all these constants are implicitly public static final.
 */
public interface CmdConstant {

    String PARAM_CALL_ID = "call_id";
    String PARAM_DATA = "data";
    String PARAM_CALLING_UCID = "calling_ucid";
    String PARAM_CALLED_UCID = "called_ucid";
    String PARAM_BIZ_DATA = "biz_data";
    String PARAM_BIZ_SRC = "biz_src";

        // 呼叫请求命令码
        int CMD_ID_DIALIGN_REQUEST = 768;
        // 呼叫请求响应
        int CMD_ID_DIALING_RESPONSE = 769;
        // 呼叫请求ack信令
        int CMD_ID_DIALING_ACK = 770;
        // 呼叫终止
        int CMD_ID_DIALING_TERMINATE = 771;

        // 主叫挂断
        int CMD_ID_HANGUP = 775;
        // 被叫忙
        int CMD_ID_BUSY = 776;

        // 心跳信令
        int CMD_ID_HEARTBEAT = 777;
        // 异常心跳信令
        int CMD_ID_HEARTBEAT_EXCEPTION = 778;
        // 呼叫查询信令
        int CMD_ID_QUERY = 779;
        // 呼叫查询响应信令
        int CMD_ID_QUERY_RESPONSE = 780;
        // UI 事件点击上报
        int CMD_ID_UI_CLICK = 781;
        // UI 事件返回给端
        int CMD_ID_UI_RESPONSE = 782;
        // 主叫响铃通知信令
        int CMD_ID_NOTICE = 783;

        //音视频接听
        int CMD_ID_ACCEPT = 772;
        //音视频拒接
        int CMD_ID_REJECT = 773;
        //音视频建联
        int CMD_ID_SPONSOR_EXTABLISH = 774;

        // 群通话加入请求
        int CMD_ID_GROUP_DIALIGN_REQUEST = 784;
        // 群通话呼叫请求响应
        int CMD_ID_GROUP_DIALING_RESPONSE = 785;
        // 群通话呼叫请求ack信令
        int CMD_ID_GROUP_DIALING_ACK = 786;
        // 群通话呼叫终止信令
        int CMD_ID_GROUP_DIALING_TERMINATE = 787;
        // 群通话接听
        int CMD_ID_GROUP_ACCEPT = 788;
        // 群通话拒接
        int CMD_ID_GROUP_REJECT = 789;
        // 群通话建联
        int CMD_ID_GROUP_SPONSOR_EXTABLISH = 790;
        //群挂断
        int CMD_ID_GROUP_HANGUP = 791;
        //群主叫忙
        int CMD_ID_GROUP_BUSY =  792;
        //群心跳
        int CMD_ID_GROUP_HEARTBEAT = 793;
        //群心跳异常
        int CMD_ID_GROUP_HEARTBEAT_EXCEPTION = 794;
        //群查询
        int CMD_ID_GROUP_QUERY = 795;
        //群查询响应
        int CMD_ID_GROUP_QUERY_RESPONSE = 796;
        //通知所有成员群状态
        int CMD_ID_GROUP_STATE_BROADCAST = 797;
        //通知所有成员群通知信令
        int CMD_ID_GROUP_NOTICE = 798;
        //群通话邀人请求
        int CMD_ID_GROUP_INVITE = 799;
        //群通话邀人响应
        int CMD_ID_GROUP_INVITE_RESPONSE = 800;

}
