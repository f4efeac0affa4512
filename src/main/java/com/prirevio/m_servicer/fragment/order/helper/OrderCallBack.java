/*
 * Callback for passing order count details to titles and selecting the current page.
 */
package com.prirevio.m_servicer.fragment.order.helper;

import com.prirevio.m_servicer.bean.OrderCountDetail;

import java.util.List;

public interface OrderCallBack {

    void onTitleChanged(List<OrderCountDetail> details);

    void setCurrentPage(int currentPage);
}
