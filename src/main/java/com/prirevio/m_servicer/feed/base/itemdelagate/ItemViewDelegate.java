package com.prirevio.m_servicer.feed.base.itemdelagate;

import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;

/**
 * 列表item的代理类
 *
 * @param <T>
 */
public interface ItemViewDelegate<T> {


    /**
     * @return 当前item的布局资源id
     */
    int getItemViewLayoutId();

    /**
     * @param item     item数据
     * @param position position
     * @return true 表示使用该布局
     */
    boolean isForViewType(T item, int position);


    /**
     * 绑定数据
     *
     * @param holder
     * @param t
     * @param position
     */
    void convert(DataBindingViewHolder holder, T t, int position);


}
