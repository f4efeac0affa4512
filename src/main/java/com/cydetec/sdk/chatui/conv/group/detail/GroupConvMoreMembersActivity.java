package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import java.util.ArrayList;

public class GroupConvMoreMembersActivity extends ChatUiBaseActivity {
    /** All members of one block of the group detail, searchable (GroupConvMoreMembersFragment). */
    private static final String EXTRA_TITLE = "com.cydetec.sdk.chatui.conv.group.title";

    public static Intent getStartIntent(Context context, ConvBean convBean, GroupConvConfig groupConvConfig, String userProfileUrl,
                                        String title, boolean isGroupMemberFlag, ArrayList<ShortUserInfo> userList) {
        Intent intent = new Intent(context, GroupConvMoreMembersActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
        intent.putParcelableArrayListExtra("com.cydetec.sdk.chatui.conv.group.users", userList);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.conv_bean", convBean);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple);
        ((TextView) findViewById(R.id.base_title_center_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.chatui_fragment_container, GroupConvMoreMembersFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
