package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

public class GroupConvModifyTitleActivity extends ChatUiBaseActivity {
    /** Edits the name of a group; saving sets it on the server and closes. */
    private static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.group.convId";
    private static final String EXTRA_TITLE = "com.cydetec.sdk.chatui.conv.group.title";
    private EditText mTitleEdit;

    public static void startActivity(Fragment fragment, ConvBean convBean) {
        Intent intent = new Intent(fragment.getContext(), GroupConvModifyTitleActivity.class);
        intent.putExtra(EXTRA_CONV_ID, convBean.convId);
        intent.putExtra(EXTRA_TITLE, convBean.name);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_conv_modify_title);
        ((TextView) findViewById(R.id.base_title_center_title)).setText(R.string.chatui_group_modify_title);
        mTitleEdit = findViewById(R.id.et_group_title);
        mTitleEdit.setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.base_title_right_text_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final String title = mTitleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.toast(this, R.string.chatui_group_modify_title_empty);
            return;
        }
        IM.getInstance().setConvTitle(getIntent().getLongExtra(EXTRA_CONV_ID, 0), title, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                if (response != null && response.errno == 0) {
                    finish();
                } else {
                    ToastUtil.toast(GroupConvModifyTitleActivity.this, response == null ? getString(R.string.chatui_group_modify_title_failed) : response.error);
                }
            }

            @Override
            public void onError(IMException e) {
                ToastUtil.toast(GroupConvModifyTitleActivity.this, R.string.chatui_group_modify_title_failed);
            }
        });
    }
}
