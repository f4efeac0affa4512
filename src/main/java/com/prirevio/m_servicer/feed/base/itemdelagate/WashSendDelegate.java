/*
 * Binds wash-role feed rows of every service order type except 10 to the item_send_wash layout,
 * following the same steps as WasGethDelegate. Those steps are buttons and tags, then the
 * countdown-mode boxes, then a status switch that overrides them. There are two differences. From
 * status 30 on, lateness compares the modified service end time. In statuses 10 and 20, the time
 * row is hidden only when neither the before-time flag nor the late flag is set. initUniqueView
 * fills the binding's viewModel variable with a new WashSendViewModels built from the bean.
 */
package com.prirevio.m_servicer.feed.base.itemdelagate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.databinding.ItemSendWashBinding;
import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;
import com.prirevio.m_servicer.feed.viewmodel.WashSendViewModels;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.utils.CountDownTask;

public class WashSendDelegate extends BaseDelegate {

    public WashSendDelegate(int mBizType) {
        this.mBizType = mBizType;
    }

    /**
     * The one-argument constructor leaves mSubBizType at whatever value the base class starts it
     * with; this one sets both inherited fields.
     */
    public WashSendDelegate(int mBizType, int mSubBizType) {
        this.mBizType = mBizType;
        this.mSubBizType = mSubBizType;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_send_wash;
    }

    @Override
    public boolean isForViewType(FeedBean item, int position) {

        // Since 13 also satisfies != 10, this accepts every wash-role order whose type is not 10.
        // That is the complement of WasGethDelegate's type test.
        return RoleController.getInstance().isWash() &&
                (item.getServiceOrderType() == 13
                        || item.getServiceOrderType() != 10);
    }

    @Override
    public void convert(DataBindingViewHolder holder, FeedBean feedBean, int position) {
        // Adds nothing to the base class's bind.
        super.convert(holder, feedBean, position);


    }

    @Override
    void initChildCommonView(DataBindingViewHolder holder, FeedBean feedBean, int position) {
        // The cast relies on getItemViewLayoutId returning item_send_wash, whose generated binding
        // class is ItemSendWashBinding.
        ItemSendWashBinding binding = (ItemSendWashBinding) holder.getBinding();
        // 初始化 底部按钮
        initBtnView(feedBean, binding.btnList);
        // 初始化 标签
        initTagView(feedBean, binding.tagList);

        // 时间和 倒计时 布局展示
        countDownView(feedBean, binding.layoutTimeout, binding.layoutCountDown, binding.layoutGetTimeInfo);
        // 在预约时间之前
        boolean isTimeToGetWash = CountDownTask.beforeCountDown(feedBean.getTimeoutRemain(), feedBean.getCountDown());
        // 可以倒计时
        boolean isCountDown = CountDownTask.isInCanCountDown(feedBean.getTimeoutRemain(), feedBean.getCountDown());
        // 在预约时间之后
        boolean afterCountDown = false;
        // This splits the same way as the get delegate, but from status 30 on it reads
        // getModifiedServiceEndTime. For example, a modified end time of 1000 against a receive
        // time of 1200 counts as late. Below 30, CountDownTask decides from the remaining time and
        // the countdown.
        if (feedBean.getStatusCode() >= 30) {
            // 比较是否超时
            afterCountDown = feedBean.getModifiedServiceEndTime() < feedBean.getActualReceiveClothTime();
        } else {
            // 比较是否超时
            afterCountDown = CountDownTask.afterCountDown(feedBean.getTimeoutRemain(), feedBean.getCountDown());
        }

        int state = feedBean.getStatusCode();

        // 是否有备注
        boolean isHasMark = !(feedBean.getRemarkDescList() == null || feedBean.getRemarkDescList().size() == 0);
        // A null list and an empty list both count as no remarks. Cases 10, 20 and 40 apply the
        // same test to layoutMark again.
        setViewVisiable(binding.layoutMark, isHasMark);

        // Views are recycled between rows, so each case sets every view that another case may
        // switch on, bar the timeout box's children where it hides that box.
        switch (state) {
            // A status other than 10, 20, 30 or 40 matches no case and keeps only what the code
            // above set. With all three flags false, layoutCountDown keeps its countDownView
            // state, while layoutGetTimeTimeout and timeOutInfo end up hidden.
            case 10:
                binding.imgNav.setVisibility(View.VISIBLE);
                binding.layoutComplateRealTime.setVisibility(View.GONE);
                binding.layoutComplateWantTime.setVisibility(View.GONE);
                binding.layoutCommodity.setVisibility(View.VISIBLE);
                binding.layoutRequire.setVisibility(View.VISIBLE);
                binding.layoutCancelGetTime.setVisibility(View.GONE);
                binding.tagTimeOut.setVisibility(View.GONE);
                if (feedBean.getRemarkDescList() != null && !feedBean.getRemarkDescList().isEmpty()) {
                    //有备注
                    binding.layoutMark.setVisibility(View.VISIBLE);
                } else {
                    //没有备注
                    binding.layoutMark.setVisibility(View.GONE);
                }

                // The first two only show views. A false countdown flag leaves the earlier
                // visibility in place; the time row is hidden below unless a flag shows it.
                if (isTimeToGetWash) {
                    binding.layoutGetTimeTimeout.setVisibility(View.VISIBLE);
                }

                if (isCountDown) {
                    binding.layoutCountDown.setVisibility(View.VISIBLE);
                }

                if (afterCountDown) {
                    binding.layoutGetTimeTimeout.setVisibility(View.VISIBLE);
                    binding.timeOutInfo.setVisibility(View.VISIBLE);
                } else {
                    binding.timeOutInfo.setVisibility(View.GONE);
                    // Testing isTimeToGetWash here means a row the before-time flag just showed is
                    // not hidden by a false late flag.
                    if (!isTimeToGetWash) {
                        binding.layoutGetTimeTimeout.setVisibility(View.GONE);
                    }
                }
                break;

            // Same as status 10.
            case 20:
                binding.imgNav.setVisibility(View.VISIBLE);
                binding.layoutComplateRealTime.setVisibility(View.GONE);
                binding.layoutComplateWantTime.setVisibility(View.GONE);
                binding.layoutCommodity.setVisibility(View.VISIBLE);
                binding.layoutRequire.setVisibility(View.VISIBLE);
                binding.layoutCancelGetTime.setVisibility(View.GONE);
                binding.tagTimeOut.setVisibility(View.GONE);
                if (feedBean.getRemarkDescList() != null && !feedBean.getRemarkDescList().isEmpty()) {
                    //有备注
                    binding.layoutMark.setVisibility(View.VISIBLE);
                } else {
                    //没有备注
                    binding.layoutMark.setVisibility(View.GONE);
                }

                if (isTimeToGetWash) {
                    binding.layoutGetTimeTimeout.setVisibility(View.VISIBLE);
                }
                if (isCountDown) {
                    binding.layoutCountDown.setVisibility(View.VISIBLE);
                }

                if (afterCountDown) {
                    binding.layoutGetTimeTimeout.setVisibility(View.VISIBLE);
                    binding.timeOutInfo.setVisibility(View.VISIBLE);
                } else {
                    binding.timeOutInfo.setVisibility(View.GONE);
                    if (!isTimeToGetWash) {
                        binding.layoutGetTimeTimeout.setVisibility(View.GONE);
                    }
                }
                break;

            // Status 30 drops the countdown and forces the timeout box on over countDownView's
            // choice. It shows both completion-time rows and hides the time row and its late
            // notice.
            case 30:
                binding.imgNav.setVisibility(View.INVISIBLE);
                binding.layoutCountDown.setVisibility(View.GONE);
                binding.layoutTimeout.setVisibility(View.VISIBLE);
                binding.layoutComplateRealTime.setVisibility(View.VISIBLE);
                binding.layoutComplateWantTime.setVisibility(View.VISIBLE);
                binding.layoutGetTimeTimeout.setVisibility(View.GONE);
                binding.timeOutInfo.setVisibility(View.GONE);
                // Status 30 always takes the stored-time branch, so this compares the modified end
                // time with the receive time. A late row gets the tag and the red background.
                if (afterCountDown) {
                    // 超时
                    binding.tagTimeOut.setVisibility(View.VISIBLE);
                    binding.layoutTimeout.setBackgroundResource(R.drawable.count_down_red_bg);
                } else {
                    binding.tagTimeOut.setVisibility(View.GONE);
                    binding.layoutTimeout.setBackgroundResource(R.drawable.count_down_normal_bg);
                }

                binding.layoutCancelGetTime.setVisibility(View.GONE);
                break;
            // Unlike the get delegate, status 40 here also hides tagTimeOut. Like it, this case
            // does not set layoutGetTimeTimeout or timeOutInfo.
            case 40:
                binding.imgNav.setVisibility(View.INVISIBLE);
                binding.layoutComplateRealTime.setVisibility(View.GONE);
                binding.layoutComplateWantTime.setVisibility(View.GONE);
                binding.tagTimeOut.setVisibility(View.GONE);
                binding.layoutCountDown.setVisibility(View.GONE);
                binding.layoutTimeout.setVisibility(View.GONE);
                binding.layoutCommodity.setVisibility(View.VISIBLE);
                binding.layoutRequire.setVisibility(View.VISIBLE);
                binding.layoutCancelGetTime.setVisibility(View.VISIBLE);

                if (feedBean.getRemarkDescList() != null && !feedBean.getRemarkDescList().isEmpty()) {
                    //有备注
                    binding.layoutMark.setVisibility(View.VISIBLE);
                } else {
                    //没有备注
                    binding.layoutMark.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Same mode rules as the get delegate. Mode 1 shows the countdown only, mode 2 shows the
     * countdown and the time info, and mode 3 shows the timeout box while leaving the time-info
     * box alone. Any other mode leaves all three untouched.
     */
    private void countDownView(FeedBean feedBean, RelativeLayout layout_timeout, LinearLayout layout_count_down, LinearLayout layout_get_time_info) {
        if (feedBean.getCountDownMode() == 1) {
            layout_timeout.setVisibility(View.GONE);
            layout_count_down.setVisibility(View.VISIBLE);
            layout_get_time_info.setVisibility(View.GONE);
        } else if (feedBean.getCountDownMode() == 2) {
            layout_timeout.setVisibility(View.GONE);
            layout_count_down.setVisibility(View.VISIBLE);
            layout_get_time_info.setVisibility(View.VISIBLE);
        } else if (feedBean.getCountDownMode() == 3) {
            layout_timeout.setVisibility(View.VISIBLE);
            layout_count_down.setVisibility(View.GONE);
        }
    }

    @Override
    void initUniqueView(DataBindingViewHolder holder, FeedBean feedBean, int position) {
        // The view model is rebuilt from the bean on each bind, so no state from a previous row
        // survives holder reuse.
        WashSendViewModels viewModels = new WashSendViewModels(feedBean);
        holder.getBinding().setVariable(BR.viewModel, viewModels);
    }
}
