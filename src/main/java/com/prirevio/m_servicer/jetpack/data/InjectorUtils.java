/*
 * Wires the order data layer together. It takes each DAO from OrderDatabase.getInstance on the
 * application context, passes them with the LifecycleOwner to Repository.getInstance, and wraps
 * the resulting repository in a ListViewModelFactory for list screens.
 */
package com.prirevio.m_servicer.jetpack.data;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.prirevio.m_servicer.jetpack.db.OrderDatabase;
import com.prirevio.m_servicer.jetpack.viewmodels.ListViewModelFactory;

/**
* @Description: 注入类
*/
public class InjectorUtils {

    public static Repository getOrderRepository(Context context, LifecycleOwner lifecycleOwner) {
        // Repository.getInstance keeps the first instance it builds, so on later calls these DAOs
        // and this lifecycleOwner are ignored and the existing repository comes back.
        return Repository.getInstance(context,
                OrderDatabase.getInstance(context.getApplicationContext()).getOrderDao(),
                OrderDatabase.getInstance(context.getApplicationContext()).getPendingAcceptDao(),
                OrderDatabase.getInstance(context.getApplicationContext()).getPendingServiceDao(),
                OrderDatabase.getInstance(context.getApplicationContext()).getServiceingDao(),
                OrderDatabase.getInstance(context.getApplicationContext()).getCompletedDao(),
                OrderDatabase.getInstance(context.getApplicationContext()).getCancelledDao(),
                lifecycleOwner);
    }

    /**
     * A new factory is made on each call, but once a repository exists every factory wraps that
     * same one.
     */
    public static ListViewModelFactory provideModelFactory(Context context, LifecycleOwner lifecycleOwner) {
        Repository orderRepository = getOrderRepository(context, lifecycleOwner);
        return new ListViewModelFactory(orderRepository);
    }
}
