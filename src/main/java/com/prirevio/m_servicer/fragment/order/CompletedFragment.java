/*
 * Shows the completed-orders tab as a paged list from the shared orders view model, keyed by type
 * code 70. init() and each refresh() call subScribeUi, which observes the LiveData for that code.
 * Each update either submits the PagedList to mAdapter or shows the empty panel. appearView() runs
 * when the tab becomes visible: it records the page id, posts a statistics event, starts the
 * pull-to-refresh frame and reloads the list.
 */
package com.prirevio.m_servicer.fragment.order;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.databinding.ListviewOrderBinding;
import com.prirevio.m_servicer.dig.DigStatisticsManager;
import com.prirevio.m_servicer.fragment.order.helper.OrderCallBack;
import com.prirevio.m_servicer.utils.EmptyPanelUtils;
import com.google.gson.JsonObject;

public class CompletedFragment extends BaseBindingFragment {
    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the other
     * constructor passes the callback to the base class.
     */
    public CompletedFragment() {
    }

    public CompletedFragment(OrderCallBack mOrderCallBack) {
        super(mOrderCallBack);
    }

    @Override
    void init() {
        subScribeUi(mBinding);
    }


    @Override
    void refresh() {
        // Clearing the adapter before the reset matters because an empty result is never
        // submitted, so stale rows would otherwise remain.
        mAdapter.submitList(null);
        mOrdersviewModel.resetPagedList(getType());
        subScribeUi(mBinding);

    }

    @Override
    public void appearView() {
        // Does nothing while mPtrFrame is unset.
        if (mPtrFrame == null) {
            return;
        }

        updatePageId(getUiCode());
        DigStatisticsManager.post("1,3", null);
        mPtrFrame.autoRefresh();
        refresh();
    }


    private void subScribeUi(final ListviewOrderBinding binding) {
        // getViewLifecycleOwner() throws without a view, hence the hasViewActive() guard; the
        // observer lives only as long as the view's lifecycle.
        if (hasViewActive()) {

            LiveData<PagedList<BaseOrderBean>> plantings = mOrdersviewModel.getPagedList(getType());
            // Update the list when the data changes
            plantings.observe(getViewLifecycleOwner(), new Observer<PagedList<BaseOrderBean>>() {
                @Override
                public void onChanged(@Nullable PagedList<BaseOrderBean> myPlantings) {
                    // For null or empty lists, hasPlantings becomes false and the NO_DATA panel is
                    // shown instead of submitting.
                    if (myPlantings != null && !myPlantings.isEmpty()) {
                        binding.setHasPlantings(true);
                        //设置mAdapter
                        mAdapter.submitList(myPlantings);
                    } else {
                        binding.setHasPlantings(false);
                        setEmtpyDate(mBinding.commonEmpty, EmptyPanelUtils.NO_DATA);
                    }

                }
            });

        }
    }

    @Override
    int getType() {
        // Type code that selects this tab's list in the view model.
        return 70;
    }

    @Override
    void updateState() {

    }

    @Override
    void loadMore() {

    }

    @Override
    void deleteDatas() {

    }

    @Override
    public String getUiCode() {
        return "jiafu_completed_order_list_page";
    }

    @Override
    public JsonObject getExtraParams(int operation) {
        // The uicode comes from getUiCode(), so it always matches the page id; any operation other
        // than 2 yields null.
        if (operation == 2) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("uicode", getUiCode());
            return jsonObject;
        }
        return null;
    }

}
