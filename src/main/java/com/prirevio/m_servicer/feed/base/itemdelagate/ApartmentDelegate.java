/*
 * Binds feed rows for the role whose biz type is 10006. The row uses apartment_item, and each bind
 * attaches a new ApartmentViewModels. The shared bind sets up buttons and tags, then picks which
 * timing panel to show. The choice comes from the status code and from the countdown checks in
 * CountDownTask. isForViewType ignores the item and checks only the global role state, so every
 * row in the feed gets this delegate while that role is active.
 */
package com.prirevio.m_servicer.feed.base.itemdelagate;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.databinding.ApartmentItemBinding;
import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;
import com.prirevio.m_servicer.feed.viewmodel.ApartmentViewModels;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.utils.CountDownTask;

public class ApartmentDelegate extends BaseDelegate{

    public ApartmentDelegate(int bocType){
        // Stored in the inherited mBizType field.
        mBizType = bocType;
    }

    @Override
    void initChildCommonView(DataBindingViewHolder holder, FeedBean item, int position) {
        ApartmentItemBinding binding = (ApartmentItemBinding) holder.getBinding();
        //底部操作view
        initBtnView(item,binding.btnList);
        //标签view
        initTagView(item,binding.tagList);

        //公共工单状态处理
        //新建，带响应，预约，倒计时. 超时
        //到达上门时间. 进入等后响应，倒计时,超时
        //已完成
        //已取消
        boolean beforeCount = CountDownTask.beforeCountDown(item.getTimeoutRemain(),item.getCountDown());
        boolean canInCount = CountDownTask.isInCanCountDown(item.getTimeoutRemain(), item.getCountDown());
        // Status 80 means cancelled and 70 means completed. Codes above 70 also take the
        // finished-time branch below, but they are not treated as complete.
        boolean isCancel = item.getStatusCode() == 80;
        boolean isComplete = item.getStatusCode() == 70;

        boolean isOverTime;

        // Once finished, overtime compares completion with the service end: an end of 1000 and
        // completion at 1200 counts as overtime.
        if (item.getStatusCode() >= 70){
            //完成之后判断服务时间和完成时间
            isOverTime = item.getServiceEndTime() < item.getCompleteTime();
            //完成后复制地址按钮隐藏
            binding.copyAddress.setVisibility(View.GONE);
        }else{
            //超时，包含等待响应超时和倒计时开始后超时
            isOverTime = CountDownTask.afterCountDown(item.getTimeoutRemain(), item.getCountDown());
            binding.copyAddress.setVisibility(View.VISIBLE);
        }
        // Cancel is checked before complete, and anything else is treated as still in progress.
        if (isCancel){
            binding.layoutTimeout.setVisibility(View.GONE);
            binding.layoutBeforeIn.setVisibility(View.GONE);
            binding.layoutAfterTimeout.setVisibility(View.GONE);
            // Only the cancelled visit-time view is shown; all three timing panels are hidden.
            binding.cancelVisitTime.setVisibility(View.VISIBLE);
        }else if (isComplete){
            binding.layoutTimeout.setVisibility(View.GONE);
            binding.layoutBeforeIn.setVisibility(View.GONE);
            binding.layoutAfterTimeout.setVisibility(View.VISIBLE);
            binding.cancelVisitTime.setVisibility(View.GONE);
            //完成时超时
            if (isOverTime){
                // A red background and the overtime tag mark a late completion; otherwise the
                // normal background is used and the tag is hidden.
                binding.layoutAfterTimeout.setBackgroundResource(R.drawable.count_down_red_bg);
                binding.tagAfterTimeOut.setVisibility(View.VISIBLE);
            }else{
                binding.layoutAfterTimeout.setBackgroundResource(R.drawable.count_down_normal_bg);
                binding.tagAfterTimeOut.setVisibility(View.GONE);
            }
        }else{
            binding.layoutAfterTimeout.setVisibility(View.GONE);
            binding.cancelVisitTime.setVisibility(View.GONE);
            // An overtime row in progress shows only the timeout panel.
            if (isOverTime){
                binding.layoutTimeout.setVisibility(View.VISIBLE);
                binding.layoutBeforeIn.setVisibility(View.GONE);
            }else{
                // Before the countdown starts, the before-in panel shows without the countdown.
                if (beforeCount){
                    binding.layoutTimeout.setVisibility(View.GONE);
                    binding.layoutBeforeIn.setVisibility(View.VISIBLE);
                    binding.layoutCountDown.setVisibility(View.GONE);
                }else {
                    // Inside the countdown window the countdown is shown too. If neither check
                    // holds, the row falls back to the timeout panel.
                    if (canInCount) {
                        binding.layoutTimeout.setVisibility(View.GONE);
                        binding.layoutBeforeIn.setVisibility(View.VISIBLE);
                        binding.layoutCountDown.setVisibility(View.VISIBLE);
                    }else {
                        binding.layoutTimeout.setVisibility(View.VISIBLE);
                        binding.layoutBeforeIn.setVisibility(View.GONE);
                    }
                }
            }

        }

        //备注
        if (item.getRemarkDescList() != null && !item.getRemarkDescList().isEmpty()){
            binding.layoutMark.setVisibility(View.VISIBLE);
        }else {
            binding.layoutMark.setVisibility(View.GONE);
        }


    }

    @Override
    void initUniqueView(DataBindingViewHolder holder, FeedBean item, int position) {
        ViewDataBinding binding = holder.getBinding();
        // A new view model is set on every bind, so recycled rows never keep the previous item's
        // model.
        binding.setVariable(BR.viewModel, new ApartmentViewModels(item));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.apartment_item;
    }

    @Override
    public boolean isForViewType(FeedBean item, int position) {
        return 10006 == RoleController.getInstance().getRoleState().getBizType();
    }
}
