/*
 * Turns a create-conversation response into a ConvCreateBean that always carries the server errno
 * and error. Data is filled only on success, through ConvDetailFunc.getConvBean, which also stores
 * the conversation, members and users. A null response gives null.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.net.response.ConvDetailResponse;

import rx.functions.Func1;

public class ConvCreateFunc implements Func1<ConvDetailResponse, ConvCreateBean> {
    private static final String TAG = ConvCreateFunc.class.getSimpleName();

    @Override
    public ConvCreateBean call(ConvDetailResponse convDetailResponse) {
        if (convDetailResponse != null) {
            ConvCreateBean convCreateBean = new ConvCreateBean();
            convCreateBean.errno = convDetailResponse.errno;
            convCreateBean.error = convDetailResponse.error;
            // On a nonzero errno or missing data the failure is logged and data stays unset, but
            // the bean is still returned so the caller can read errno and error.
            if (convDetailResponse.errno == 0 && convDetailResponse.data != null) {
                convCreateBean.data = new ConvDetailFunc().getConvBean(convDetailResponse.data);
            } else {
                Logg.i(TAG, "createConv failed,convDetailResponse=" + JsonTools.toJson(convDetailResponse));
            }
            return convCreateBean;
        } else {
            return null;
        }
    }
}
