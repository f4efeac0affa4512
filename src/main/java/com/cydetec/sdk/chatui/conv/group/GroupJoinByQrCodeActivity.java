package com.cydetec.sdk.chatui.conv.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvInfoResult;

public class GroupJoinByQrCodeActivity extends ChatUiBaseActivity {
    /** Joins the group of a scanned group QR code and tells the result. */
    private static final String EXTRA_URL = "com.cydetec.sdk.chatui.conv.group.qrcode_url";

    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, GroupJoinByQrCodeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_join_by_qrcode);
        final TextView result = findViewById(R.id.tv_group_join_result);
        result.setText(R.string.chatui_group_join_joining);
        findViewById(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IM.getInstance().joinGroupConvByQrcode(getIntent().getStringExtra(EXTRA_URL), new CallBackListener<BaseResponse<ConvInfoResult>>() {
            @Override
            public void onResponse(BaseResponse<ConvInfoResult> response) {
                if (response != null && response.errno == 0) {
                    result.setText(R.string.chatui_group_join_done);
                } else {
                    result.setText(response == null ? getString(R.string.chatui_group_join_failed) : response.error);
                }
            }

            @Override
            public void onError(IMException e) {
                result.setText(R.string.chatui_group_join_failed);
            }
        });
    }
}
