package com.cydetec.common.dig;

import java.util.List;

/**
 * One post handed from DigApiClient to its subclass: the items, the shared params and the callback.
 * mUpLoadPolicy is set by the storing client.
 */
class DataWrapper {
    List<DigPostItemData> mPrivateData;
    DigCallBack mCallBack;
    DigParams mPublicData;
    int mUpLoadPolicy;

    DataWrapper(List<DigPostItemData> privateData, DigParams publicData, DigCallBack callBack) {
        mPrivateData = privateData;
        mPublicData = publicData;
        mCallBack = callBack;
    }
}
