/*
 * Lets the user pick another group member to receive group ownership. The conversation detail is
 * fetched by id, and its members minus the current user fill the list. Tapping a row opens a
 * confirm dialog. Confirming calls setConvAdmin with that member's id, shows the server's message,
 * and closes the screen only when the reply's errno is 0. Requests are kept in a composite
 * subscription that is cancelled in onDestroy.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupConvTransferOwnerActivity extends ChatUiBaseActivity {
    private static final String TAG = GroupConvTransferOwnerActivity.class.getSimpleName();

    private GroupConvTransferOwnerAdapter mAdapter;
    /**
     * Collects the detail and transfer requests so both can be cancelled together in onDestroy.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private long mConvId;
    /**
     * Set only by a successful detail fetch. Rows appear only after that point, so transferOwner
     * can read its convId.
     */
    private ConvBean mConvBean;
    private ModalLoadingView mLoadingView;

    /**
     * Only the conversation id travels in the intent; the member list is fetched again on arrival.
     */
    public static void startActivity(Fragment fragment, ConvBean convBean) {
        Intent intent = new Intent(fragment.getActivity(), GroupConvTransferOwnerActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_conv_transfer_owner);

        initViews();

        Bundle intent = getIntent().getExtras();
        mConvId = intent != null ? intent.getLong("com.cydetec.sdk.chatui.conv.group.convId") : 0;
        // Unlike the name card screen, the current user's info is not checked here; filterMySelf
        // reads the user id through ConvUiHelper instead.
        if (intent == null || mConvId == 0) {
            Toast.makeText(GroupConvTransferOwnerActivity.this,
                    R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mCompositeSubscription.add(IM.getInstance()
                .fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
                    @Override
                    public void onResponse(ConvBean convBean) {
                        if (convBean != null) {
                            mConvBean = convBean;
                            // The adapter is created in initViews, which runs before this request,
                            // so it is ready when the reply arrives.
                            mAdapter.setDatas(filterMySelf(mConvBean.members));
                        } else {
                            String error = GroupConvTransferOwnerActivity.this.getString(R.string.chatui_chat_wrong_argument);
                            ToastUtil.toast(GroupConvTransferOwnerActivity.this, error);
                            finish();
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        String error = GroupConvTransferOwnerActivity.this.getString(R.string.chatui_chat_wrong_argument);
                        ToastUtil.toast(GroupConvTransferOwnerActivity.this, error);
                        Logg.w(TAG, error, e);
                        finish();
                    }
                }));
    }

    /**
     * Copies members in their original order, skipping any whose ucid equals the current user id.
     * TextUtils.equals treats two nulls as equal, so with no user id only members with a null ucid
     * are dropped.
     */
    private List<ShortUserInfo> filterMySelf(List<ShortUserInfo> members) {
        List<ShortUserInfo> list = new ArrayList<>(members.size());
        String myUserId = ConvUiHelper.getMyUserId();
        for (ShortUserInfo info : members) {
            if (TextUtils.equals(myUserId, info.ucid)) {
                continue;
            }
            list.add(info);
        }
        return list;
    }

    private void initViews() {
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_group_conv_transfer_owner);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;

                finish();
            }
        });
        ListView mListView = (ListView) findView(R.id.lv_members);
        mListView.setAdapter(mAdapter = new GroupConvTransferOwnerAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A return value of 1 from the analytics bridge consumes the tap and no dialog is
                // shown.
                if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) return;

                // Position indexes the filtered list given to the adapter, so the current user can
                // never be chosen.
                ShortUserInfo shortUserInfo = mAdapter.getItem(position);
                showTransferOwnerConfirmDialog(shortUserInfo);
            }
        });
    }

    private void showTransferOwnerConfirmDialog(final ShortUserInfo userInfo) {
        MyAlertDialog mMyAlertDialog = new MyAlertDialog(this);
        mMyAlertDialog.setMessage(getString(R.string.chatui_group_transfer_owner_dialog_prompt_msg, userInfo.name));
        mMyAlertDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;

                // The dialog is dismissed right after starting the request; progress is shown by
                // the modal loading view instead.
                transferOwner(userInfo);
                dialog.dismiss();
            }
        });
        mMyAlertDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;

                dialog.dismiss();
            }
        });
        mMyAlertDialog.show();

    }

    private void transferOwner(final ShortUserInfo shortUserInfo) {
        // Created lazily on the first transfer and reused on later attempts; onDestroy checks it
        // for null because no transfer may ever have started.
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
        mCompositeSubscription.add(IM.getInstance().setConvAdmin(mConvBean.convId, shortUserInfo.ucid, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                mLoadingView.dismiss();
                if (response != null) {
                    // The server's own message is shown for success and failure alike; trimming
                    // strips surrounding whitespace before display.
                    ToastUtil.toast(GroupConvTransferOwnerActivity.this, StringUtil.trim(response.error));
                    // Only errno 0 closes the screen; any other code keeps the list open so the
                    // user can try another member.
                    if (response.errno == 0) {
                        finish();
                    }
                } else {
                    ToastUtil.toast(GroupConvTransferOwnerActivity.this, R.string.chatui_group_conv_transfer_owner_fail);
                }
            }

            @Override
            public void onError(IMException e) {
                mLoadingView.dismiss();
                Logg.e(TAG, "setConvAdmin error", e);
                ToastUtil.toast(GroupConvTransferOwnerActivity.this, R.string.chatui_group_conv_transfer_owner_fail);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        mCompositeSubscription.unsubscribe();
        if (mLoadingView != null) {
            // Dismissing here keeps the modal view from outliving the activity if it closes while
            // a transfer is still running.
            mLoadingView.dismiss();
        }
        super.onDestroy();
    }

}
