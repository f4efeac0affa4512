package com.prirevio.m_servicer.jetpack;

import android.view.View;

import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.bean.FeedBean;

/**
 * Click of an order card or of one of its action buttons: the status list's cards hand on the
 * order, the feed's buttons the action, its title and the order.
 */
public interface ItemCallbacListenenr {

    default void onClick(View view, int type, BaseOrderBean item) {
    }

    default void onClick(View view, int type, String title, FeedBean item) {
    }
}
