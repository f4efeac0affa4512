/*
 * Binds feed items into R.layout.move_list_item when the role's biz type is 10001, reusing
 * BaseDelegate's button, tag, phone and special-requirement helpers and then attaching a
 * MoveItemViewModels to the binding. The biz type passed to the constructor feeds BaseDelegate's
 * button lookup and its bus channel names.
 */
package com.prirevio.m_servicer.feed.base.itemdelagate;

import androidx.databinding.library.baseAdapters.BR;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.databinding.MoveListItemBinding;
import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;
import com.prirevio.m_servicer.feed.viewmodel.MoveItemViewModels;
import com.prirevio.m_servicer.role.RoleController;

public class MoveDelegate extends BaseDelegate {

    public MoveDelegate(int bizType) {
        mBizType = bizType;
    }


    @Override
    void initChildCommonView(DataBindingViewHolder holder, FeedBean t, int position) {
        // The cast holds only because getItemViewLayoutId returns move_list_item.
        MoveListItemBinding binding = (MoveListItemBinding) holder.getBinding();
        initBtnView(t, binding.btnList);
        initTagView(t, binding.tagList);
        // The base version is not overridden here, so the call button is hidden for the four
        // statuses BaseDelegate lists.
        initPhoneView(t, binding.callPhone);
        initSpecialRequirements(t,binding.flowSpecialRequire,binding.layoutSpecialRequire);
        initLayoutView(t, binding);

    }



    @Override
    void initUniqueView(DataBindingViewHolder holder, FeedBean t, int position) {
        holder.getBinding().setVariable(BR.viewModel, new MoveItemViewModels(t));

    }



    @Override
    public int getItemViewLayoutId() {
        return R.layout.move_list_item;
    }

    @Override
    public boolean isForViewType(FeedBean item, int position) {
        // Ignores the item and position, so the role alone selects this delegate.
        return 10001 == RoleController.getInstance().getRoleState().getBizType();
    }

    private void initLayoutView(FeedBean t, MoveListItemBinding binding) {
    }

}
