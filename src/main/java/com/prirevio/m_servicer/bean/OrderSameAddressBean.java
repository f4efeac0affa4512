/*
 * Holds a title, subtitle, tips and two flags, plus a list of service orders, each carrying a
 * current-order flag and a selection flag.
 */
package com.prirevio.m_servicer.bean;

import java.util.List;

public class OrderSameAddressBean {

    public boolean haveValidCall;
    public boolean showMark;
    public String subTitle;
    public String title;
    public String tips;

    public List<OrderSameAddressOrderBean> serviceOrderList;

    /**
     * Static nested, so it can be built without an outer instance.
     */
    public static class OrderSameAddressOrderBean {
        public boolean isCurrentServiceOrder;
        public String productName;
        public boolean selected;
        public String serviceOrderCode;
        public String serviceTime;
    }
}
