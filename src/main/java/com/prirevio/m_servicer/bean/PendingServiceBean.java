/*
 * Adds no members to BaseOrderBean; the one-argument constructor passes an existing order bean to
 * inherited clone.
 */
package com.prirevio.m_servicer.bean;

/**
 * @description (类描述/作用): 标记订单类型 : 待服务
 */

public class PendingServiceBean extends BaseOrderBean {

    public PendingServiceBean() {

    }


    public PendingServiceBean(BaseOrderBean baseOrderBean) {
        clone(baseOrderBean);
    }
}
