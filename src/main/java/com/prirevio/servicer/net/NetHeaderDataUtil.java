/*
 * Builds user-agent strings. getUserAgent asks AppUtil using LibConfig's context and a fixed app
 * tag, and getH5UserAgent appends the version name with no separator.
 */
package com.prirevio.servicer.net;

import android.content.Context;

import com.prirevio.m_servicer.utils.LibConfig;
import com.cydetec.common.utils.system.AppUtil;

public class NetHeaderDataUtil {
    public static String getUserAgent() {
        return AppUtil.getUserAgent(LibConfig.getContext(), "BEIJIASERVICER");
    }
    public static String getH5UserAgent(String userAgent,Context context) {
        return  userAgent+ AppUtil.getVersionName(context);
    }
}
