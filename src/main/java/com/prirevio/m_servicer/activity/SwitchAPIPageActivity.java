package com.prirevio.m_servicer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.utils.ToastUtil;

/**
 * The debug page of the backend environment (bjservicer://m_servicer/activity/switch/api/page):
 * shows the current domain; picking one of UriEnv's domains, or typing another, makes it the app's
 * domain setting (UriEnv.setBeiJiaDomain) and closes the page.
 */
public class SwitchAPIPageActivity extends BaseActivity {
    private static final String[] DOMAINS = {UriEnv.DOMAIN_ONLINE, UriEnv.DOMAIN_ADVANCE, UriEnv.DOMAIN_DEBUG,
            UriEnv.DOMAIN_DEBUG_SECOND, UriEnv.DOMAIN_DEVELOP};

    @Override
    protected boolean needLoginVerify() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView current = new TextView(this);
        current.setText(UriEnv.getBeijiaUriBase());
        root.addView(current);
        EditText input = new EditText(this);
        input.setHint("http://host:port/");
        root.addView(input);
        Button apply = new Button(this);
        apply.setText("OK");
        apply.setOnClickListener(v -> {
            String domain = input.getText().toString().trim();
            if (!TextUtils.isEmpty(domain)) {
                choose(domain);
            }
        });
        root.addView(apply);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DOMAINS));
        list.setOnItemClickListener((parent, view, position, id) -> choose(DOMAINS[position]));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void choose(String domain) {
        UriEnv.setBeiJiaDomain(domain);
        ToastUtil.toast(domain);
        finish();
    }
}
