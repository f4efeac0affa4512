package com.cydetec.sdk.chatui.biz.lianjiacrm;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ContextHolder;

import java.util.Arrays;

/** The customer-service accounts whose conversations run through the CRM, as the app's resources name them. */
public class SinanService {
    public static boolean isLJBB(String ucid) {
        return ucid != null && ucid.equals(ContextHolder.appContext().getString(R.string.chatui_crm_ljbb_ucid));
    }

    public static boolean isSinanService(String ucid) {
        return ucid != null && Arrays.asList(ContextHolder.appContext().getResources()
                .getStringArray(R.array.chatui_crm_sinan_service_ucids)).contains(ucid);
    }
}
