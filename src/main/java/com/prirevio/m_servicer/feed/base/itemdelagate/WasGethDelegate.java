/*
 * Binds wash-role feed rows whose service order type is exactly 10 to the item_get_wash layout,
 * and shows or hides parts of the row by the order's status code and countdown data. isForViewType
 * decides whether a row belongs to this delegate. initChildCommonView sets up the buttons and tags
 * and lets countDownView pick the timeout, countdown and time-info boxes by countdown mode. A
 * switch on the status code then overrides some of those boxes and sets the rest. initUniqueView
 * fills the binding's viewModel variable with a new WashGetViewModels built from the same bean.
 */
package com.prirevio.m_servicer.feed.base.itemdelagate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.databinding.ItemGetWashBinding;
import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;
import com.prirevio.m_servicer.feed.viewmodel.WashGetViewModels;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.utils.CountDownTask;

public class WasGethDelegate extends BaseDelegate {

    public WasGethDelegate(int mBizType) {
        this.mBizType = mBizType;
    }

    /**
     * The one-argument constructor leaves mSubBizType at whatever value the base class starts it
     * with; this one sets both inherited fields.
     */
    public WasGethDelegate(int mBizType, int mSubBizType) {
        this.mBizType = mBizType;
        this.mSubBizType = mSubBizType;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_get_wash;
    }

    @Override
    public boolean isForViewType(FeedBean item, int position) {

        // Both tests must hold: the current role must be wash and the order type must equal 10.
        // WashSendDelegate accepts the other wash-role order types.
        return RoleController.getInstance().isWash() && item.getServiceOrderType() == 10;
    }

    @Override
    public void convert(DataBindingViewHolder holder, FeedBean feedBean, int position) {
        // Adds nothing to the base class's bind.
        super.convert(holder, feedBean, position);
    }

    @Override
    void initChildCommonView(DataBindingViewHolder holder, FeedBean feedBean, int position) {
        // The cast relies on getItemViewLayoutId returning item_get_wash, whose generated binding
        // class is ItemGetWashBinding.
        ItemGetWashBinding binding = (ItemGetWashBinding) holder.getBinding();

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
        int state = feedBean.getStatusCode();
        // 在预约时间之后
        boolean afterCountDown = false;
        // From status 30 on, lateness is judged from stored times rather than the live countdown.
        // For example, a service end time of 1000 and an actual receive time of 1200 give true.
        // Below 30, CountDownTask decides from the remaining time and the countdown.
        if (feedBean.getStatusCode() >= 30) {
            afterCountDown = feedBean.getServiceEndTime() < feedBean.getActualReceiveClothTime();
        } else {
            afterCountDown = CountDownTask.afterCountDown(feedBean.getTimeoutRemain(), feedBean.getCountDown());
        }

        // 是否有备注
        boolean isHasMark = !(feedBean.getRemarkDescList() == null || feedBean.getRemarkDescList().size() == 0);
        // A null list and an empty list both count as no remarks. Cases 10, 20 and 40 repeat the
        // same test on layoutMark, while status 30 keeps this result.
        setViewVisiable(binding.layoutMark, isHasMark);

        // Views are recycled between rows, so each case sets every view that another case may
        // switch on, bar the timeout box's children where it hides that box.
        switch (state) {
            // A status other than 10, 20, 30 or 40 matches no case, so that row keeps only what
            // the code above set. Trace for status 10 with isTimeToGetWash false and
            // afterCountDown true: the time row is first hidden, then shown again along with
            // timeOutInfo, so the late flag wins over the before-time flag.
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

                // The countdown check can only turn its view on. When that flag is false, the view
                // keeps the state countDownView gave it.
                if (isTimeToGetWash) {
                    binding.layoutGetTimeTimeout.setVisibility(View.VISIBLE);
                } else {
                    binding.layoutGetTimeTimeout.setVisibility(View.GONE);
                }

                if (isCountDown) {
                    binding.layoutCountDown.setVisibility(View.VISIBLE);
                }

                if (afterCountDown) {
                    binding.layoutGetTimeTimeout.setVisibility(View.VISIBLE);
                    binding.timeOutInfo.setVisibility(View.VISIBLE);
                } else {
                    binding.timeOutInfo.setVisibility(View.GONE);
                }
                break;

            // This matches status 10.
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
                } else {
                    binding.layoutGetTimeTimeout.setVisibility(View.GONE);
                }
                if (isCountDown) {
                    binding.layoutCountDown.setVisibility(View.VISIBLE);
                }

                if (afterCountDown) {
                    binding.layoutGetTimeTimeout.setVisibility(View.VISIBLE);
                    binding.timeOutInfo.setVisibility(View.VISIBLE);
                } else {
                    binding.timeOutInfo.setVisibility(View.GONE);
                }
                break;

            // Status 30 hides the countdown and forces the timeout box on, whatever countDownView
            // chose. It shows layoutComplateRealTime and layoutComplateWantTime and hides the time
            // row and its late notice.
            case 30:
                binding.imgNav.setVisibility(View.INVISIBLE);
                binding.layoutCountDown.setVisibility(View.GONE);
                binding.layoutTimeout.setVisibility(View.VISIBLE);
                binding.layoutComplateRealTime.setVisibility(View.VISIBLE);
                binding.layoutComplateWantTime.setVisibility(View.VISIBLE);
                binding.layoutGetTimeTimeout.setVisibility(View.GONE);
                binding.timeOutInfo.setVisibility(View.GONE);

                // Status 30 always meets the >= 30 test, so this flag comes from the stored-time
                // comparison. Late rows get the red background and the tag; other rows get the
                // normal background.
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
            // Status 40 hides the countdown and timeout boxes and shows layoutCancelGetTime. It
            // does not set layoutGetTimeTimeout or timeOutInfo.
            case 40:
                binding.imgNav.setVisibility(View.INVISIBLE);
                binding.layoutComplateRealTime.setVisibility(View.GONE);
                binding.layoutComplateWantTime.setVisibility(View.GONE);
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
     * Mode 1 shows only the countdown, mode 2 shows the countdown and the time info, and mode 3
     * shows the timeout box. Mode 3 leaves the time-info box as it was, and any other mode changes
     * none of the three. Statuses 30 and 40 override these choices afterwards.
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
        // A new view model is built from the bean on every bind, so nothing from a previous row
        // carries over when the holder is reused.
        WashGetViewModels viewModels = new WashGetViewModels(feedBean);
        holder.getBinding().setVariable(BR.viewModel, viewModels);
    }

}
