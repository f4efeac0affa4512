/*
 * A screen that hosts CommonConvDetailFragment for a single conversation. getStartIntent packs the
 * conversation id and a base profile URL into extras, and onCreate passes the whole extras bundle
 * to the fragment. If the id is missing or zero, the screen shows a toast and closes itself. Each
 * time the screen resumes, it reports itself as the current page to the page state manager.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.im.bean.ConvBean;

public class CommonConvDetailActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private CommonConvDetailFragment mFragment;

    private ConvBean mConvBean;
    private long mConvId;

    private TextView mTitleTextView;


    /**
     * Only convId is read from convBean, so convBean must not be null; baseProfileUrl is passed
     * through unchecked.
     */
    public static Intent getStartIntent(Context context, ConvBean convBean, String baseProfileUrl) {
        Intent intent = new Intent(context, CommonConvDetailActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.common.convId", convBean.convId);
        intent.putExtra("com.cydetec.sdk.chatui.conv.common.baseprofileurl", baseProfileUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_common_conv_detail);

        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);

        Bundle bundle = getIntent().getExtras();
        // getLong returns 0 for a missing key, so 0 also stands for "no id given" in the check
        // below.
        mConvId = bundle != null ? bundle.getLong("com.cydetec.sdk.chatui.conv.common.convId") : 0;
        if (bundle != null && mConvId != 0) {
            // The entire bundle goes to the fragment, so it receives the profile URL extra too.
            mFragment = CommonConvDetailFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.chatui_fragment_common_conv_detail_container, mFragment)
                    .commitAllowingStateLoss();
            setupTitleBar();
        } else {
            // With no valid id, the screen shows an error toast and closes before any fragment is
            // added.
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        if (v.getId() == R.id.base_title_action_back) {
            finish();
        }
    }

    private void setupTitleBar() {
        mTitleTextView.setText(getString(R.string.chatui_chat_common_detail_title_text));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen marks it as the current page again.
        ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONVDETAILE_PERSON));
    }
}
