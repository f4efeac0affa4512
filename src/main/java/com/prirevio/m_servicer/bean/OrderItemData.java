package com.prirevio.m_servicer.bean;

/**
 * One page of the status order list (order/list): the orders and the paging numbers.
 */
public class OrderItemData extends PageBean<BaseOrderBean> {
}
