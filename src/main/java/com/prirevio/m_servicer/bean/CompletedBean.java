/*
 * A BaseOrderBean subclass with no members of its own; the second constructor hands an existing
 * bean to inherited clone.
 */
package com.prirevio.m_servicer.bean;

/**
 * @description (类描述/作用): 标记订单类型 : 已完成
 */
public class CompletedBean extends BaseOrderBean {

    public CompletedBean() {

    }

    public CompletedBean(BaseOrderBean baseOrderBean) {
        clone(baseOrderBean);
    }
}
