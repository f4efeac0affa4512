package com.ke.trafficstats.util;

import com.ke.trafficstats.bean.LJTSErrorBean;

/**
 * Turns the exception of a failed request into the error of its traffic record.
 */
public class LJTSExceptionUtils {

    private LJTSExceptionUtils() {
    }

    /**
     * @return a network-exception error named by the exception's class, with its message as the
     * description; null for no exception
     */
    public static LJTSErrorBean getTrafficErrorBeanByError(Throwable tr) {
        if (tr == null) {
            return null;
        }
        LJTSErrorBean error = new LJTSErrorBean();
        error.type = LJTSErrorBean.TYPE_NET_EXCEPTION;
        error.code = LJTSErrorBean.ERROR_CODE_DEFAULT;
        error.title = tr.getClass().getName();
        error.desc = tr.getMessage();
        return error;
    }
}
