package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvConfigList;

import rx.functions.Func1;

/**
 * Marks the listed conversations as do-not-disturb and pinned in the local table; a failed answer
 * gives null and changes nothing.
 */
public class ConvConfigListResponseFunc implements Func1<BaseResponse<ConvConfigList>, ConvConfigList> {

    @Override
    public ConvConfigList call(BaseResponse<ConvConfigList> response) {
        if (response == null || response.errno != 0 || response.data == null) {
            return null;
        }
        DBManager.getInstance().getConvDaoHelper().updateDisturbConvs(response.data.nodisturb_list);
        DBManager.getInstance().getConvDaoHelper().updateStickyTopConvs(response.data.stickytop_list);
        return response.data;
    }
}
