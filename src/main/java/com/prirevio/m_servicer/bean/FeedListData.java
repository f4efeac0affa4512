package com.prirevio.m_servicer.bean;

/**
 * One page of a feed list (feed, wash and apartment lists): the orders and the paging numbers.
 */
public class FeedListData extends PageBean<FeedBean> {
}
