package com.cydetec.sdk.im.itf;

import android.content.Context;

import com.cydetec.sdk.im.param.IMParam;

/**
 * Opening and closing the SDK and the hooks a host sets on it.
 */
public interface IIM {

    void initCoreProcess(Context context, String corePathName);

    void initIM(Context context, IMParam imParam);

    void initIM(Context context, Context pluginContext, IMParam imParam);

    void closeIM();

    void setStatisticalDependency(IStatisticalDependency statisticalDependency);

    void setConvMsgUnreadFilter(ConvMsgUnreadFilter convMsgUnreadFilter);

    void setMsgCustomProcessor(MsgCustomProcessor msgCustomProcessor);

    void setNoticeMsgProcessingProxy(NoticeMsgProcessingProxy noticeMsgProcessingProxy);

    void setObtainCityIdDependency(IObtainCityIdDependency obtainCityIdDependency);
}
