/*
 * Hosts one contacts screen picked by an int flag in the starting intent: contacts, subscriptions,
 * groups, colleagues or labels. gotoContactsPage starts it with the flag. onCreate checks login
 * first and finishes with a toast when there is none; otherwise it finds the container, sets the
 * title bar for the flag and adds the matching fragment. Subscriptions, groups and colleagues
 * share one fragment class that gets the flag as an argument, and the label screen gets no
 * arguments.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.label.LabelFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;

public class ContactsListActivity extends ChatUiBaseActivity implements View.OnClickListener {
    /**
     * Key for the flag in both the start intent and the fragments' argument bundles.
     */
    public static final String TAG_FLAG_FRAGMENT = "flag";
    public static final int FLAG_CONTRACTS = 0;
    public static final int FLAG_SUBSCRIPTION = 1;
    public static final int FLAG_CONV_GROUP = 2;
    public static final int FLAG_CONV_COLLEAGUES = 3;
    public static final int FLAG_CONV_LABEL = 4;
    private TextView mTitleView;
    private LinearLayout mContentContainer;

    /**
     * Any int is accepted; values without a case fall to the default contacts screen in setUpData.
     */
    public static void gotoContactsPage(Context context, int flag) {
        Intent intent = new Intent(context, ContactsListActivity.class);
        intent.putExtra(TAG_FLAG_FRAGMENT, flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_contacts_list);
        // The layout is set before the login check, but initView and setUpData run only after it
        // passes, so a logged-out start adds no fragment.
        if (!ChatUiSdk.isLogin()) {
            Logg.w(TAG, "force finish ContactsListActivity because cannot find login info");
            ToastUtil.toast(this, R.string.chatui_toast_no_login);
            finish();
            return;
        }
        initView();
        setUpData();
    }

    @Override
    public void onClick(View v) {
        // When the analytics hook returns 1 the click counts as handled and goes no further.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        if (v.getId() == R.id.base_title_action_back) {
            finish();
        }
    }

    private void initView() {
        mContentContainer = (LinearLayout) findView(R.id.chatui_contacts_basecontainer);
    }


    /**
     * Wires the back button on every call. A null or empty rightText hides the right button;
     * otherwise it is shown with the given text and listener.
     */
    public void setContactsTitleBar(String title, String rightText, View.OnClickListener listener) {
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleView = (TextView) findView(R.id.base_title_center_title);
        mTitleView.setText(title);
        TextView rightTextView = (TextView) findView(R.id.base_title_right_text_btn);
        if (TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setOnClickListener(listener);
            rightTextView.setText(rightText);
        }
    }

    private void setUpData() {
        Intent intent = getIntent();
        // A missing flag reads as FLAG_CONTRACTS.
        int flag = intent.getIntExtra(TAG_FLAG_FRAGMENT, FLAG_CONTRACTS);
        Fragment fragment;
        switch (flag) {
            case FLAG_CONTRACTS:
                setContactsTitleBar(getResources().getString(R.string.chatui_permission_name_contacts), null, null);
                fragment = createFragment(flag);
                break;
            case FLAG_SUBSCRIPTION:
                setContactsTitleBar(getResources().getString(R.string.chatui_conversation_menu_contacts_subscription), null, null);
                fragment = createGroupOrSubscriptionFragment(flag);
                break;
            case FLAG_CONV_GROUP:
                setContactsTitleBar(getResources().getString(R.string.chatui_conversation_menu_contacts_group), null, null);
                fragment = createGroupOrSubscriptionFragment(flag);
                break;
            case FLAG_CONV_COLLEAGUES:
                setContactsTitleBar(getResources().getString(R.string.chatui_conversation_menu_contacts_colleauge), null, null);
                fragment = createGroupOrSubscriptionFragment(flag);
                break;
            case FLAG_CONV_LABEL:
                setContactsTitleBar(getResources().getString(R.string.chatui_conversation_menu_contacts_label), null, null);
                fragment = creatLabelFragment();
                break;
            // An unknown flag gets the contacts title and ContactsListFragment, whose arguments
            // still carry the unknown value.
            default:
                setContactsTitleBar(getResources().getString(R.string.chatui_permission_name_contacts), null, null);
                fragment = createFragment(flag);
        }
        // The chosen fragment is added into the container that initView looked up.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.chatui_contacts_basecontainer, fragment)
                .commit();
    }

    private Fragment createFragment(int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_FLAG_FRAGMENT, flag);
        ContactsListFragment fragment = new ContactsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One fragment class serves three flags; only the flag in its arguments differs.
     */
    private Fragment createGroupOrSubscriptionFragment(int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_FLAG_FRAGMENT, flag);
        GroupOrSubscriptionFragment fragment = new GroupOrSubscriptionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment creatLabelFragment() {
        LabelFragment fragment = new LabelFragment();
        return fragment;
    }

}
