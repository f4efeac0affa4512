package com.cydetec.sdk.chatui.init.dependency.impl;

import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiBusinessDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;

/** The default parts, each made once; calls go to the audio/video engine's stand-in, StandInChatRtcDependency. */
public class DefaultChatUiBusinessDependency implements IChatUiBusinessDependency {
    private final IChatRtcDependency mRtc = new StandInChatRtcDependency();
    private final IChatJumpActivityDependency mJumpActivity = new DefaultChatJumpActivityDependency();
    private final IChatUiPageConfigDependency mPageConfig = new DefaultChatUiPageConfigDependency();
    private final IChatConvListDependency mConvList = new DefaultChatConvListDependency();
    private final IChatMsgOperationDependency mMsgOperation = new DefaultChatMsgOperationDependency();
    private final IChatStatisticalAnalysisDependency mStatistics = new DefaultChatStatisticalAnalysisDependency();

    @Override
    public IChatRtcDependency getChatRtcDependency() {
        return mRtc;
    }

    @Override
    public IChatJumpActivityDependency getChatJumpActivityDependency() {
        return mJumpActivity;
    }

    @Override
    public IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        return mPageConfig;
    }

    @Override
    public IChatConvListDependency getChatConvListDependency() {
        return mConvList;
    }

    @Override
    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        return mMsgOperation;
    }

    @Override
    public IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return mStatistics;
    }
}
