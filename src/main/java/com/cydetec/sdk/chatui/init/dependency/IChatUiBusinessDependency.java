package com.cydetec.sdk.chatui.init.dependency;

/** The parts of the IM screens that a host app may replace; ChatUiSdk.init takes the defaults when none is given. */
public interface IChatUiBusinessDependency {
    IChatRtcDependency getChatRtcDependency();

    IChatJumpActivityDependency getChatJumpActivityDependency();

    IChatUiPageConfigDependency getChatUiPageConfigDependency();

    IChatConvListDependency getChatConvListDependency();

    IChatMsgOperationDependency getChatMsgOperationDependency();

    IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency();
}
