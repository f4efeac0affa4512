/*
 * Shows paged BaseOrderBean orders in a RecyclerView as data-bound order_list_item rows. The tab
 * constant given at construction is copied into each ViewHolder, which combines it with the
 * order's status, examine-repair flag and sub-status through BtnListHelper to build action
 * buttons, then picks the visible detail layouts from status alone. Row and phone clicks reach the
 * ItemClickListener as codes 0 and 7. Orders are matched by service order code and compared with
 * equals.
 */
package com.prirevio.m_servicer.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.bean.ButtonActionBean;
import com.prirevio.m_servicer.databinding.OrderListItemBinding;
import com.prirevio.m_servicer.fragment.order.BaseBindingFragment;
import com.prirevio.m_servicer.fragment.order.helper.BtnListHelper;
import com.prirevio.m_servicer.jetpack.viewmodels.ItemViewModels;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

/**
 * @description (类描述/作用): 订单列表的适配器 实现方式：PagedListAdapter
 */
public class OrderPagedListAdapter extends PagedListAdapter<BaseOrderBean, OrderPagedListAdapter.ViewHolder> {

    /**
     * Defaults to 80 until the constructor overwrites it; it is read only when a holder is
     * created, so a later change affects only holders made afterwards.
     */
    public int mTabConstant = 80;    // 当前的fragment的常量值  用来判断当前所属fragment

    private BaseBindingFragment.ItemClickListener itemClickListener;

    /**
     * @param tabConstant       当前所属fragment的常量值
     * @param itemClickListener item及按钮的点击回调
     */
    public OrderPagedListAdapter(int tabConstant,
                                 BaseBindingFragment.ItemClickListener itemClickListener) {
        // The diff callback lets new pages update changed rows instead of redrawing the whole
        // list.
        super(new OrderDiffCallback());
        mTabConstant = tabConstant;
        this.itemClickListener = itemClickListener;
    }

    //填充item
    @NonNull
    @Override
    public OrderPagedListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached here because RecyclerView adds the view itself; the holder keeps the
        // current tab constant and listener.
        return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.order_list_item, parent, false), mTabConstant, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        BaseOrderBean orderItem = getItem(position);
        holder.itemView.setTag(orderItem);
        // A fresh listener per bind captures this position's bean, so a click reports the order
        // shown when it was bound.
        holder.bind(createOnClickListener(orderItem), orderItem);
    }

    private View.OnClickListener createOnClickListener(BaseOrderBean orderItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are forwarded only when the analytics hook returns something other than
                // 1.
                if(1 != AnalyticsEventsBridge.onViewClick(view, this)){
                    // The row sends code 0 and the phone view code 7; clicks on any other view id
                    // are ignored.
                    if (view.getId() == R.id.order_list_item) {
                        clickCallBack(view, 0, orderItem);
                    } else if (view.getId() == R.id.call_phone) {
                        clickCallBack(view, 7, orderItem);
                    }
                }
            }
        };
    }

    // 回调点击事件
    private void clickCallBack(View view, int MSG_CONTACT_PHONE, BaseOrderBean orderItem) {
        // Despite the parameter name this carries 0 or 7 unchanged; with no listener the click is
        // dropped.
        if (itemClickListener != null) {
            itemClickListener.onClick(view, MSG_CONTACT_PHONE, orderItem);
        }

    }

    /**
     * 数据变化的刷新
     */
    static class OrderDiffCallback extends DiffUtil.ItemCallback<BaseOrderBean> {
        /**
         * Identity is the service order code, so an order whose status changes is rebound in place
         * rather than removed and inserted.
         */
        @Override
        public boolean areItemsTheSame(@NonNull BaseOrderBean oldItem, @NonNull BaseOrderBean newItem) {
            return oldItem.getServiceOrderCode().equals(newItem.getServiceOrderCode());
        }

        @Override
        public boolean areContentsTheSame(@NonNull BaseOrderBean oldItem, @NonNull BaseOrderBean newItem) {
            return oldItem.equals(newItem);
        }
    }

    /**
     * The tab type and listener are fixed at creation and reused for every order later bound to
     * this row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private OrderListItemBinding binding;

        private List<ButtonActionBean> mBtnList;  // 按钮列表

        private int type;

        private BaseBindingFragment.ItemClickListener itemClickListener;

        public ViewHolder(OrderListItemBinding binding, int type, BaseBindingFragment.ItemClickListener itemClickListener) {
            super(binding.getRoot());
            this.type = type;
            this.binding = binding;
            this.itemClickListener = itemClickListener;
        }

        void bind(View.OnClickListener listener, BaseOrderBean item) {
            // The result depends on tab type plus status, examine-repair flag and sub-status; null
            // or empty means no buttons.
            mBtnList = BtnListHelper.obtainBtnList(type, item.getStatus(), item.getIsExamineRepair(), item.getSubStatus());

            binding.setViewModel(new ItemViewModels(item));
            // Applies the new view model at once so a recycled row does not briefly show the
            // previous order.
            binding.executePendingBindings();
            binding.setClickListener(listener);

            if (mBtnList != null && mBtnList.size() != 0) {
                // For tab 50 btnChange asks BtnListHelper again with the same arguments; any other
                // tab keeps the list already computed.
                this.mBtnList = btnChange(type, item);
                //按钮 构造函数
                binding.btnList.setVisibility(View.VISIBLE);
                BtnAdapter adapter = new BtnAdapter(this.mBtnList, item, itemClickListener);
                binding.btnList.setAdapter(adapter);
                binding.btnList.notifyDataChanged();
            } else {
                // Hidden explicitly so a recycled row does not keep an earlier order's buttons.
                binding.btnList.setVisibility(View.GONE);
            }

            // Visibility follows status only; a status matching no branch, such as 20, changes
            // nothing, so the row keeps what the previous binding set.
            if (item.getStatus() == 30) { //当前订单是待接单
                binding.orderTag.setVisibility(View.GONE);
                binding.layoutDispatchTime.setVisibility(View.VISIBLE);
                binding.layoutCompleteTime.setVisibility(View.GONE);
                binding.layoutOrderTime.setVisibility(View.VISIBLE);
                binding.layoutContactMobile.setVisibility(View.VISIBLE);
                binding.layoutAddress.setVisibility(View.VISIBLE);
                binding.layoutMark.setVisibility(View.VISIBLE);

            } else if (item.getStatus() == 40) { //当前订单是待服务
                binding.orderTag.setVisibility(View.GONE);
                binding.layoutDispatchTime.setVisibility(View.GONE);
                binding.layoutCompleteTime.setVisibility(View.GONE);
                binding.layoutOrderTime.setVisibility(View.VISIBLE);
                binding.layoutContactMobile.setVisibility(View.VISIBLE);
                binding.layoutAddress.setVisibility(View.VISIBLE);
                binding.layoutMark.setVisibility(View.VISIBLE);

            } else if (item.getStatus() == 50 || item.getStatus() == 60) { //当前订单是服务中
                binding.orderTag.setVisibility(View.GONE);
                binding.layoutDispatchTime.setVisibility(View.GONE);
                binding.layoutCompleteTime.setVisibility(View.GONE);
                binding.layoutOrderTime.setVisibility(View.VISIBLE);
                binding.layoutContactMobile.setVisibility(View.VISIBLE);
                binding.layoutAddress.setVisibility(View.VISIBLE);
                binding.layoutMark.setVisibility(View.VISIBLE);

            } else if (item.getStatus() == 70) { //当前订单是 待评价
                binding.orderTag.setVisibility(View.GONE);
                binding.layoutDispatchTime.setVisibility(View.GONE);
                // Status 70 alone shows completion time, and hides order time instead.
                binding.layoutCompleteTime.setVisibility(View.VISIBLE);
                binding.layoutOrderTime.setVisibility(View.GONE);
                binding.layoutContactMobile.setVisibility(View.VISIBLE);
                binding.layoutAddress.setVisibility(View.VISIBLE);
                binding.layoutMark.setVisibility(View.VISIBLE);
            } else if (item.getStatus() == 80 ) {
                // Status 80 alone shows the order tag.
                binding.orderTag.setVisibility(View.VISIBLE);
                binding.layoutDispatchTime.setVisibility(View.GONE);
                binding.layoutCompleteTime.setVisibility(View.GONE);
                binding.layoutOrderTime.setVisibility(View.VISIBLE);
                binding.layoutContactMobile.setVisibility(View.VISIBLE);
                binding.layoutAddress.setVisibility(View.VISIBLE);
                binding.layoutMark.setVisibility(View.VISIBLE);
            }
        }


        // 按钮变化
        List<ButtonActionBean> btnChange(int type, BaseOrderBean item) {

            //子状态变化
            if (type == 50 && item != null) {
                // Writes the field as well as returning it; a null item or another tab leaves the
                // list from bind untouched.
                mBtnList = BtnListHelper.obtainBtnList(type, item.getStatus(), item.getIsExamineRepair(), item.getSubStatus());
            }

            return mBtnList;
        }


    }

}
