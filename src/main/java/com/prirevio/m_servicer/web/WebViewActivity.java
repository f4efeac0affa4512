package com.prirevio.m_servicer.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.web.utils.ResizableWebHelper;
import com.cydetec.common.utils.device.DeviceUtil;

import java.util.HashMap;

/**
 * 承载WebViewFragment的页面，支持通过Intent参数（url、title、params）或deeplink打开url
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Url the fragment was opened with, read from the same bundle passed as its arguments; it is
     * null when neither the deeplink nor the extras supply one.
     */
    private String mUrl;

    public static void startActivity(Context context, String url) {
        startActivity(context, url, null, null);
    }

    /**
     * Carries only the url extra; the result comes back to the caller's onActivityResult with
     * requestCode.
     */
    public static void startActivityForResult(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startActivityForResult but also adds a "from" extra, which reaches the fragment
     * inside the extras bundle.
     */
    public static void startActivityForResultwithFrom(Activity activity, String url, int requestCode, String from) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Context context, String url, String title) {
        startActivity(context, url, title, null);
    }

    /**
     * 启动一个带有post参数的页面
     */
    public static void startActivity(Context context, String url, String title, HashMap<String, String> params) {
        // Null title and params are still written as extras, so the fragment sees those keys with
        // null values.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("params", params);
        // Starting an activity from a non-activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the intent without starting it; unlike startActivity, it adds title and params only
     * when they are non-empty or non-null.
     */
    public static Intent getIntent(Context context, String url, String title, HashMap<String, String> postParams) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        if (!TextUtils.isEmpty(title))
            intent.putExtra("title", title);
        if (postParams != null)
            intent.putExtra("params", postParams);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests dark status bar icons over the status bar area that adaptationStatusBar sizes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        Uri uri = getIntent().getData();
        if (uri != null && !"bjservicer://webPage".equals(uri.toString())) {
            // 检测当前地址栏中是否包含htmlurlstring参数名
            // 如果包含该参数，则优先级提取该参数的值作为优先去打开的页面
            String url = uri.getQueryParameter("htmlurlstring");
            if (!TextUtils.isEmpty(url)) {
                bundle.putString("url", url);
            } else if (uri.getScheme().equals("chatlink")) {
                String temp = uri.toString().replace("chatlink://", "");
                if (!temp.startsWith("http://") && !temp.startsWith("https://")) {
                    temp = "http://" + temp;
                }
                bundle.putString("url", temp);
            }

            String title = uri.getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }
        } else {
            // The extras bundle itself becomes the fragment arguments, so every extra, including
            // "params" and "from", is forwarded unchanged.
            Bundle mParms = intent.getExtras();
            if (mParms != null) {
                bundle = mParms;
            }
        }
        mUrl = bundle.getString("url");

        setContentView(R.layout.webview_container);
        adaptationStatusBar();

        // After recreation the fragment manager restores the existing fragment, so adding only
        // when the tag is missing avoids a second stacked WebViewFragment.
        if (getSupportFragmentManager().findFragmentByTag("CommonWebViewFragment") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, Fragment.instantiate(this, WebViewFragment.class.getName(), bundle), "CommonWebViewFragment")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        WebViewFragment fragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("CommonWebViewFragment");
        // The fragment gets the first chance at the back key; a false result, or no fragment, lets
        // the activity handle it normally.
        if (null == fragment || !fragment.onBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * 将状态栏占位视图的高度设为系统状态栏高度
     */
    private void adaptationStatusBar() {
        // Expects the layout to contain a status_bar view; its height becomes the system status
        // bar height so the content starts below it.
        View statusBar = findViewById(R.id.status_bar);
        ViewGroup.LayoutParams axis = statusBar.getLayoutParams();
        axis.height = DeviceUtil.getStatusBarHeight(this);
        statusBar.setLayoutParams(axis);
    }

    /**
     * Used by ResizableWebHelper to check that the web fragment is present before adjusting
     * heights; it returns null until the add transaction has run.
     */
    public WebViewFragment getWebViewFragment(){
        WebViewFragment fragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("CommonWebViewFragment");
        return fragment;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after setContentView, when android.R.id.content has its child; the helper stays
        // reachable through the listeners it registers.
        ResizableWebHelper.assistActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
