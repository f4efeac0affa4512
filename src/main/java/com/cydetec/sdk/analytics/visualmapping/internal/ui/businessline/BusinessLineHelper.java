package com.cydetec.sdk.analytics.visualmapping.internal.ui.businessline;

import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.BusinessLineBean;

import java.util.ArrayList;
import java.util.List;

public class BusinessLineHelper {

    /**
     * The business lines a button mapping can be filed under, for the spinner; empty for none.
     */
    public static List<BusinessLineAdapter.BusinessLineUiBean> getButtonMappingBusinessLineData(List<BusinessLineBean> list) {
        List<BusinessLineAdapter.BusinessLineUiBean> uiBeans = new ArrayList<>();
        if (list != null) {
            for (BusinessLineBean bean : list) {
                uiBeans.add(new BusinessLineAdapter.BusinessLineUiBean(bean.bid, bean.name));
            }
        }
        return uiBeans;
    }

    private BusinessLineHelper() {
    }
}
