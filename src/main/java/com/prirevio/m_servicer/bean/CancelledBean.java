/*
 * Adds no members to BaseOrderBean; its second constructor passes an existing order bean to the
 * inherited clone.
 */
package com.prirevio.m_servicer.bean;

/**
 * @description (类描述/作用): 标记订单类型 : 已取消
 */
public class CancelledBean extends BaseOrderBean {

    public CancelledBean() {
    }

    public CancelledBean(BaseOrderBean baseOrderBean) {
        clone(baseOrderBean);
    }
}
