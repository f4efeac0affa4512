package com.prirevio.m_servicer.jetpack;

import com.prirevio.m_servicer.bean.BaseOrderBean;

import java.util.List;

/**
 * Hands on one page of orders that the repository loaded.
 */
public interface DataCallBackListenenr {

    void onDataBack(List<? extends BaseOrderBean> list);
}
