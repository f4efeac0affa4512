/*
 * Subclass of BaseOrderBean with no members; its argument constructor passes a bean to inherited
 * clone.
 */
package com.prirevio.m_servicer.bean;

/**
 * @description (类描述/作用): 标记订单类型 : 服务中
 */

public class ServiceingBean extends BaseOrderBean {


    public ServiceingBean() {

    }

    public ServiceingBean(BaseOrderBean baseOrderBean) {
        clone(baseOrderBean);
    }
}
