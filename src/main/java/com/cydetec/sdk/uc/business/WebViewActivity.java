package com.cydetec.sdk.uc.business;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.uc.view.UCWebView;

/**
 * The "webview" page of the login SDK: shows an agreement's page ("url" of the "data" bundle)
 * under its title ("title").
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getBundleExtra("data");
        String url = data != null ? data.getString("url") : null;
        String title = data != null ? data.getString("title") : null;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(17);
        tvTitle.setPadding(0, 24, 0, 24);
        tvTitle.setText(title);
        root.addView(tvTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        UCWebView webView = new UCWebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
