/*
 * Binds feed rows for the role whose biz type is 10000, using price_list_item and a
 * PriceItemViewModels per bind. Before the view model is attached, the shared bind sets up
 * buttons, tags, the phone view and special requirements. It then decides whether the quotation
 * type and quotation time rows are shown. Like the other delegates, it is chosen by the global
 * role state, not by the item.
 */
package com.prirevio.m_servicer.feed.base.itemdelagate;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.databinding.PriceListItemBinding;
import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;
import com.prirevio.m_servicer.feed.viewmodel.PriceItemViewModels;
import com.prirevio.m_servicer.role.RoleController;

public class AssistantDelegate extends BaseDelegate{


    public AssistantDelegate(int bocType){
        // Stored in the inherited mBizType field.
        mBizType = bocType;
    }

    @Override
    void initChildCommonView(DataBindingViewHolder holder, FeedBean item, int position) {
        PriceListItemBinding binding = (PriceListItemBinding) holder.getBinding();
        //底部操作view
        initBtnView(item,binding.btnList);
        //标签view
        initTagView(item,binding.tagList);
        //电话view
        initPhoneView(item,binding.callPhone);
        //特殊要求view
        initSpecialRequirements(item,binding.flowSpecialRequire,binding.layoutSpecialRequire);
        //报价类型和报价时间的显示
        initLayoutView(item,binding);
    }

    @Override
    void initUniqueView(DataBindingViewHolder holder, FeedBean item, int position) {
        ViewDataBinding binding = holder.getBinding();
        binding.setVariable(BR.viewModel, new PriceItemViewModels(item));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.price_list_item;
    }

    @Override
    public boolean isForViewType(FeedBean item, int position) {
        return 10000 == RoleController.getInstance().getRoleState().getBizType();
    }

    /**
     * Shows the quotation type when it is non-zero, and the quotation time when the estimate is at
     * least 100.
     */
    protected void initLayoutView(FeedBean item, PriceListItemBinding binding){
        if (binding.layoutQuotationType != null && item.getQuotationType() != 0){
            binding.layoutQuotationType.setVisibility(View.VISIBLE);
        }else{
            binding.layoutQuotationType.setVisibility(View.GONE);
        }
        if (binding.layoutQuotationTime != null && item.getEstimatedQuotationTime() >= 100){
            binding.layoutQuotationTime.setVisibility(View.VISIBLE);
        }else{
            binding.layoutQuotationTime.setVisibility(View.GONE);
        }
        // Status 10 or 20 hides both rows whatever the checks above decided: status 20 with
        // quotation type 3 still shows nothing.
        if (item.getStatus() == 10 || item.getStatus() == 20){
            //状态10和20时隐藏
            binding.layoutQuotationTime.setVisibility(View.GONE);
            binding.layoutQuotationType.setVisibility(View.GONE);
        }
    }
}
