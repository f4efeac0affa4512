package com.cydetec.sdk.chatui.conv.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

public class AccountConvDetailActivity extends ChatUiBaseActivity {
    /** Settings of an official account's conversation: mute and pin to the top. */
    private static final String EXTRA_UCID = "com.cydetec.sdk.chatui.conv.account.ucid";
    private ConvBean mConvBean;
    private CompoundButton mDisturbSwitch;
    private CompoundButton mStickTopSwitch;
    private boolean mReverting;

    public static Intent getStartIntent(Context context, String ucid) {
        Intent intent = new Intent(context, AccountConvDetailActivity.class);
        intent.putExtra(EXTRA_UCID, ucid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_account_conv_detail);
        ((TextView) findViewById(R.id.base_title_center_title)).setText(R.string.chatui_account_conv_detail_title);
        findViewById(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDisturbSwitch = findViewById(R.id.sw_account_disturb);
        mStickTopSwitch = findViewById(R.id.sw_account_stick_top);
        IM.getInstance().queryConvByUserId(getIntent().getStringExtra(EXTRA_UCID), new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                if (convBean == null) {
                    finish();
                    return;
                }
                mConvBean = convBean;
                bindSwitches();
            }

            @Override
            public void onError(IMException e) {
                ToastUtil.toast(AccountConvDetailActivity.this, R.string.chatui_chat_detail_get_info_failed);
                finish();
            }
        });
    }

    private void bindSwitches() {
        mDisturbSwitch.setChecked(mConvBean.disturbStatus == 1);
        mStickTopSwitch.setChecked(mConvBean.stickyTopStatus == 1);
        mDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, final boolean isChecked) {
                if (mReverting) {
                    return;
                }
                IM.getInstance().setDisturb(mConvBean.convId, isChecked ? 1 : 0,
                        new SwitchCallback(button, isChecked, R.string.chatui_chat_detail_set_do_not_disturb_failed));
            }
        });
        mStickTopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (mReverting) {
                    return;
                }
                IM.getInstance().setConvStickyTop(mConvBean.convId, isChecked ? 1 : 0,
                        new SwitchCallback(button, isChecked, R.string.chatui_chat_detail_set_stick_top_failed));
            }
        });
    }

    /** Puts the switch back when the server refuses the change. */
    private class SwitchCallback implements CallBackListener<BaseResponseInfo> {
        private final CompoundButton mButton;
        private final boolean mChecked;
        private final int mFailedText;

        SwitchCallback(CompoundButton button, boolean checked, int failedText) {
            mButton = button;
            mChecked = checked;
            mFailedText = failedText;
        }

        @Override
        public void onResponse(BaseResponseInfo response) {
            if (response == null || response.errno != 0) {
                onError(null);
            }
        }

        @Override
        public void onError(IMException e) {
            ToastUtil.toast(AccountConvDetailActivity.this, mFailedText);
            mReverting = true;
            mButton.setChecked(!mChecked);
            mReverting = false;
        }
    }
}
