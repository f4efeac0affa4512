/*
 * Shows the account systems listed in this page's stored configuration as a vertical list, and
 * lets the user pick one. Tapping a row records that system as the current one in mCfgManager and
 * then asks it for that system's index page. If a page is found it is opened, otherwise a centred
 * toast is shown. The close button finishes the host activity, and it is hidden when hideBackBtn
 * reports so for the page configuration.
 */
package com.cydetec.sdk.uc.business.index;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.business.base.BaseFragment;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.OnUnDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class LoginTypeSelectFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivClose;
    private RecyclerView recyclerView;
    private AccountSysAdapter mAdapter;
    /**
     * Read from the page configuration under "accountsys_list"; stays null when no configuration
     * exists, which the adapter treats as an empty list.
     */
    private ArrayList<AccountSystem> accountSysList;

    @Override
    public String getFragmentId() {
        return "fragment_login_type_selecte_fragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_agent_login_type_select;
    }

    @Override
    protected void onVerificationCode(int type, String verificationCode) {
    }

    @Override
    protected String getAccountSystem() {
        return null;
    }

    @Override
    protected String getPhone() {
        return null;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // Looked up by this fragment's id, so the returned configuration must be stored under
        // "fragment_login_type_selecte_fragment".
        PageCfgInfo info = mCfgManager.queryPageCfg(getFragmentId());
        if (info != null) {
            accountSysList = (ArrayList<AccountSystem>) info.cfgInfo.getSerializable("accountsys_list");
        }
        ivClose = contentView.findViewById(R.id.uc_login_iv_close);
        ivClose.setOnClickListener(this);
        // The result of hideBackBtn for this configuration (which may be null) decides whether the
        // close button is shown.
        ivClose.setVisibility(hideBackBtn(info) ? View.GONE : View.VISIBLE);
        recyclerView = contentView.findViewById(R.id.uc_login_rcv_accountsys);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds spacing between rows only. The row at adapter position 0 gets no offset, and every
        // later row gets a top offset of the 16dp dimension, so three rows produce two gaps and
        // nothing above the first row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int tag = parent.getChildAdapterPosition(view);
                if (tag == 0) {
                    outRect.top = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = 0;
                } else {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.uc_login_16dp);
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = 0;
                }
            }
        });
        mAdapter = new AccountSysAdapter(accountSysList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge ends click handling here.
        if(1 == AnalyticsEventsBridge.onViewClick(v,this))return;
        if (v.getId() == R.id.uc_login_iv_close) {//返回
            doGoBack();

        }
    }

    private void doGoBack() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * Holds the list reference passed in without copying it; with a null list, getItemCount
     * returns 0 and nothing is bound.
     */
    private class AccountSysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<AccountSystem> mData;

        public AccountSysAdapter(List<AccountSystem> data) {
            mData = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AccountSysViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uc_item_accountsys, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
            ((AccountSysViewHolder) holder).bindData(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() : 0;
        }
    }

    private class AccountSysViewHolder extends RecyclerView.ViewHolder {

        AccountSystem mData;

        TextView tvName;

        public AccountSysViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.uc_login_accountsys_name);

        }

        /**
         * The row keeps the item in mData so that the click handler uses whatever item was bound
         * last, including after the holder is recycled.
         */
        public void bindData(AccountSystem accountSystem) {
            mData = accountSystem;
            tvName.setText(accountSystem.name);

            // The listener is replaced on every bind. The base listener type is meant to screen
            // out rapid double taps.
            itemView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    turn2IndexPage();
                }
            });
        }

        /**
         * The account system must be stored first, before its index page is looked up. A null page
         * means the system has no known index page, and only a toast is shown.
         */
        private void turn2IndexPage() {
            mCfgManager.setAccountSys(mData);
            PageCfgInfo info = mCfgManager.getAccountsysIndexPage(mData);
            if (info != null) {
                mLogin.openIndexPage(getContext(),info);
            } else {
                ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_tip_unkown_accountsys));
            }
        }
    }
}
