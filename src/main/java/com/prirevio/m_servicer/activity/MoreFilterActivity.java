package com.prirevio.m_servicer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.FilterBean;
import com.prirevio.m_servicer.view.MoreFilterView;

import java.util.List;
import java.util.Map;

/**
 * The order list's "more" filter (bjservicer://more/filter/page): shows the filters of
 * {@link #FILTER_DATA} with the current choice of {@link #INIT_PARAM} (both JSON); confirming returns
 * the chosen key-value pairs as the JSON extra "param" with RESULT_OK.
 */
public class MoreFilterActivity extends BaseActivity {
    public static final String INIT_PARAM = "init_param";
    public static final String FILTER_DATA = "filter_data";
    /** The type of a filter item that takes a start and end date. */
    public static final String FILTER_DATE = "date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_filter);
        Gson gson = new Gson();
        Map<String, String> params = gson.fromJson(getIntent().getStringExtra(INIT_PARAM),
                new TypeToken<Map<String, String>>() {
                }.getType());
        List<FilterBean.FilterItemBean> filters = gson.fromJson(getIntent().getStringExtra(FILTER_DATA),
                new TypeToken<List<FilterBean.FilterItemBean>>() {
                }.getType());

        MoreFilterView filterView = findViewById(R.id.more_filter_view);
        filterView.setData(filters, params);
        filterView.setFilterConfirmListener(paramsNew -> {
            Intent data = new Intent();
            data.putExtra("param", gson.toJson(paramsNew));
            setResult(Activity.RESULT_OK, data);
            finish();
        });
    }
}
