/*
 * Shows the pending-accept tab as a paged list from the shared orders view model, keyed by type
 * code 30. It also keeps a PendingAcceptDao from mOrderDb, which init() must set before
 * deleteDatas() can use it. init() and refresh() subscribe to the view model's LiveData, whose
 * updates fill mAdapter or show the empty panel. appearView() records the page id, posts a
 * statistics event, starts the pull-to-refresh frame and reloads. deleteDatas() clears the stored
 * pending orders through DataAsyncTask, away from the main thread.
 */
package com.prirevio.m_servicer.fragment.order;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.bean.PendingAcceptBean;
import com.prirevio.m_servicer.databinding.ListviewOrderBinding;
import com.prirevio.m_servicer.dig.DigStatisticsManager;
import com.prirevio.m_servicer.fragment.order.helper.OrderCallBack;
import com.prirevio.m_servicer.jetpack.db.PendingAcceptDao;
import com.prirevio.m_servicer.utils.EmptyPanelUtils;
import com.google.gson.JsonObject;

import java.util.List;

public class PendingAcceptFragment extends BaseBindingFragment {
    /**
     * Set in init(); null until then.
     */
    private PendingAcceptDao mPendingAcceptDao;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the other
     * constructor passes the callback to the base class.
     */
    public PendingAcceptFragment() {
    }

    public PendingAcceptFragment(OrderCallBack mOrderCallBack) {
        super(mOrderCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    void init() {
        // The DAO is read before subscribing so it is ready for any later deleteDatas() call.
        mPendingAcceptDao = mOrderDb.getPendingAcceptDao();
        subScribeUi(mBinding);
    }

    private void subScribeUi(final ListviewOrderBinding binding) {
        if (hasViewActive()) {

            LiveData<PagedList<BaseOrderBean>> plantings = mOrdersviewModel.getPagedList(getType());
            // Update the list when the data changes
            plantings.observe(getViewLifecycleOwner(), new Observer<PagedList<BaseOrderBean>>() {
                @Override
                public void onChanged(@Nullable PagedList<BaseOrderBean> myPlantings) {
                    // For null or empty lists, hasPlantings becomes false and the NO_DATA panel is
                    // shown; the adapter is not touched.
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
    void refresh() {

        // The adapter is cleared first because an empty result never reaches submitList and would
        // leave the old rows showing.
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

    @Override
    void deleteDatas() {
        // Action 1 deletes all stored orders; the list argument is used only by action 0, so null
        // is passed.
        new DataAsyncTask(mPendingAcceptDao, 1, null).execute();
    }

    @Override
    public String getUiCode() {
        return "jiafu_pending_orders_list_page";
    }

    @Override
    public JsonObject getExtraParams(int operation) {
        // Only operation 2 gets a new object with a fixed uicode string; other operations get
        // null.
        if (operation == 2) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("uicode", "jiafu_order_cancelled_list_page");
            return jsonObject;
        }
        return null;
    }

    @Override
    int getType() {
        // Type code that selects this tab's list in the view model.
        return 30;
    }

    @Override
    void updateState() {

    }

    @Override
    void loadMore() {

    }

    /**
     * Runs one DAO operation in doInBackground, chosen by an action code. Being a static nested
     * class, it holds no reference to the fragment.
     */
    static class DataAsyncTask extends AsyncTask<Void, Void, Void> {
        List<PendingAcceptBean> list;
        int action;
        PendingAcceptDao pendingAcceptDao;

        public DataAsyncTask(PendingAcceptDao pendingAcceptDao, int action, List<PendingAcceptBean> list) {
            this.pendingAcceptDao = pendingAcceptDao;
            this.action = action;
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Action codes: 0 inserts list, 1 deletes all orders, 2 does nothing, 3 calls
            // getAllOrder and discards the result; any other value also does nothing.
            switch (action) {
                case 0:
                    // list must be set for this action; the constructor does not check it.
                    pendingAcceptDao.insertAll(list);
                    break;
                case 1:
                    pendingAcceptDao.deleteAllOrders();
                    break;

                case 2:
                    break;
                case 3:
                    pendingAcceptDao.getAllOrder();
                    break;
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


}
