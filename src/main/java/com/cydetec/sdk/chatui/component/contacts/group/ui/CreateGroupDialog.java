/*
 * Dialog that asks for a contact group name and creates the group. On Save, createGroup trims the
 * name and rejects it if it is empty or longer than 10 characters. It then shows a loading overlay
 * on the owner activity and asks the contacts repository to add the group. On success it posts a
 * ContactGroupEvent, opens EditGroupActivity for the new group id and closes itself. mGroupName is
 * stored in createGroup and read again in the result callbacks. dismiss always removes the overlay
 * and cancels the subscriptions.
 */
package com.cydetec.sdk.chatui.component.contacts.group.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MaxTextLengthFilter;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;

public class CreateGroupDialog extends Dialog implements View.OnClickListener {

    private final String TAG = "CreateGroupDialog";

    private Context mContext;

    /*
     * alertDialog控件
     */
    private TextView mConcelBtn;
    private TextView mSaveBtn;
    private EditText mNameEdit;
    private ModalLoadingView mLoadingView;

    private Intent mIntent;

    private String mGroupName;

    /**
     * Unsubscribed in dismiss, so work held here ends with the dialog.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    /**
     * Treats a response as success only when it is non-null, errno is 0 and data and group_id are
     * both non-null. It then follows the same steps as the repository callback in createGroup.
     */
    private CallBackListener<BaseResponse<CreateContractGroupResult>> mCreateGroupCallBack = new CallBackListener<BaseResponse<CreateContractGroupResult>>() {
        @Override
        public void onResponse(BaseResponse<CreateContractGroupResult> response) {
            Logg.i(TAG, "mCreateGroupCallBack success: " + response);
            dismissLoadingView();
            if (response != null && response.errno == 0 && response.data != null && response.data.group_id != null) {
                mIntent = EditGroupActivity.getStartIntent(mContext, mGroupName, response.data.group_id);
                IMEventBus.get().post(new ContactGroupEvent());
                mContext.startActivity(mIntent);
                dismiss();
            } else {
                // Other failures show the server's error text, and only when that text is
                // non-empty.
                if (response != null && !TextUtils.isEmpty(response.error)) {
                    Toast.makeText(mContext, response.error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(IMException e) {
            // On error the overlay is hidden and the failure is only logged; the user sees no
            // message.
            Logg.i(TAG, "mCreateGroupCallBack error : ", e);
            dismissLoadingView();
        }
    };

    /**
     * The activity is registered as owner because showLoadingView attaches the overlay to
     * getOwnerActivity().
     */
    public CreateGroupDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        this.mContext = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chatui_dialog_create_group);
        // Touches outside are ignored, so only the two buttons close the dialog.
        setCanceledOnTouchOutside(false);
        mConcelBtn = (TextView) findViewById(R.id.tv_concel);
        mSaveBtn = (TextView) findViewById(R.id.tv_save);
        mNameEdit = (EditText) findViewById(R.id.edit_group_name);
        // Limits typing through MaxTextLengthFilter. createGroup checks the same limit of 10
        // again.
        int maxLength = 10;
        mNameEdit.setFilters(new InputFilter[]{new MaxTextLengthFilter(getContext(),
                maxLength)});

        mConcelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_concel) {
            dismiss();
        } else if (id == R.id.tv_save) {
            createGroup();
        }
    }

    @Override
    public void dismiss() {
        dismissLoadingView();
        mSubscriptions.unsubscribe();
        super.dismiss();
    }

    private void showLoadingView() {
        // Created on demand; later calls do nothing while the instance exists.
        if (mLoadingView == null) {
            // No overlay is created when the owner is missing or finishing, because a window
            // cannot be shown on it then.
            Activity activity = getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mLoadingView = new ModalLoadingView(getOwnerActivity());
                mLoadingView.show();
            }
        }
    }

    private void dismissLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
        // Cleared every time, so the next showLoadingView builds a fresh overlay.
        mLoadingView = null;
    }

    /**
     * Example: "  Team A " becomes "Team A", 6 characters, and is sent. An 11-character name stops
     * at the too-long toast, which shows the limit 10.
     */
    private void createGroup() {
        mGroupName = StringUtil.trim(mNameEdit.getText().toString());
        if (TextUtils.isEmpty(mGroupName)) {
            ToastUtil.toast(getContext(), getContext().getString(R.string.chatui_create_contact_group_empty));
            return;
        }
        int maxLength = 10;
        if (mGroupName.length() > maxLength) {
            ToastUtil.toast(getContext(), getContext().getString(R.string.chatui_text_too_long, maxLength));
            return;
        }
        showLoadingView();
        // The analytics dependency receives the name before the request starts.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onContactsNewGroupClickEvent(mGroupName);
        ContactGroupInfo params = new ContactGroupInfo();
        params.group_name = mGroupName;
        showLoadingView();
        ContactsManager.getInstance().getContactsRepository().addGroup(params, new IGroupDataSource.GroupOperateCallback() {
            @Override
            public void onGroupOperated(boolean success, String errorDesc, ContactGroupInfo data) {
                dismissLoadingView();
                if (!success) {
                    // A failed request shows the repository's error description as a short toast
                    // and leaves the dialog open.
                    Toast.makeText(mContext, errorDesc, Toast.LENGTH_SHORT).show();
                } else {
                    // The editor opens for the group id returned by the repository, using the name
                    // that was validated above.
                    mIntent = EditGroupActivity.getStartIntent(mContext, mGroupName, data.group_id);
                    IMEventBus.get().post(new ContactGroupEvent());
                    mContext.startActivity(mIntent);
                    dismiss();
                }
            }
        });
    }
}
