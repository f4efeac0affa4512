package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

public class AbnormalUserConvListActivity extends ChatUiBaseActivity {
    /** The conversations folded under a group of users (e.g. marked abnormal). */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple);
        ConvUserFoldGroupInfo info = getIntent().getParcelableExtra(AbnormalUserConvListFragment.PARAM_CONV_USER_FOLD_GROUP);
        ((TextView) findViewById(R.id.base_title_center_title)).setText(info == null ? null : info.name);
        findViewById(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.chatui_fragment_container, AbnormalUserConvListFragment.newInstance(info))
                    .commit();
        }
    }
}
