/*
 * Template screen for adding a mapping. The final onCreate checks that business lines are loaded
 * and lets the subclass read its intent. It then inflates the shared layout, places the subclass's
 * content layout in its ViewStub, and hands the content view to onCreateCompat. The toolbar's
 * upload action asks the subclass for parameters, drops entries with empty keys, turns null values
 * into empty strings, and sends the result through AddMappingUploadHelper while a loading view is
 * shown. Subclasses supply the layout, intent parsing, view setup and parameter map through the
 * four abstract methods.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.sdk.analytics.visualmapping.LJVMLog;
import com.cydetec.sdk.analytics.visualmapping.R;
import com.cydetec.sdk.analytics.visualmapping.internal.config.BusinessLineManager;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.base.VisualMappingBaseActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class AddMappingBaseActivity extends VisualMappingBaseActivity {
    private ModalLoadingView mProgressBar;

    /**
     * Final, so subclasses cannot reorder the steps; onCreateCompat runs only after both checks
     * pass and the views exist.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a business line list the screen shows a prompt and finishes, and no layout is
        // ever set.
        if (!checkBusinessLineInfo()) {
            return;
        }

        // 解析数据
        if (!initIntentParams()) {
            // A failed parse returns with no layout and without finishing; closing the screen is
            // left to the subclass.
            return;
        }

        // 显示布局
        setContentView(R.layout.visual_mapping_activity_add_mapping_base);

        // 填充页面
        ViewStub contentViewStub = findView(R.id.visual_mapping_stub_upload_fields_list);
        // The layout must be set before inflate, which replaces the stub in the hierarchy with the
        // content view and returns it.
        contentViewStub.setLayoutResource(getContentLayoutResId());
        View contentView = contentViewStub.inflate();
        initToolbar();
        onCreateCompat(contentView, savedInstanceState);
    }

    private void initToolbar() {
        Toolbar toolbar = findView(R.id.visual_mapping_tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.visual_mapping_title_add_mapping);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.visual_mapping_add_mapping_base, menu);
        // The menu is inflated before super is called, and returning true makes it display.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.visual_mapping_action_upload_mapping) {
            checkAndSaveMappingInfo();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void checkAndSaveMappingInfo() {
        Map<String, String> uploadParams = getUploadParams();
        // A null map from the subclass ends the upload here, with no request and no message.
        if (uploadParams == null) {
            return;
        }

        // 过滤空字段
        Map<String, String> params = new HashMap<>();
        // Example: {a=1, ""=x, b=null} becomes {a=1, b=""}; a null key is dropped too, since
        // isEmpty treats null as empty.
        for (Map.Entry<String, String> entry : uploadParams.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            params.put(entry.getKey(), value);
        }

        showProgressBar();
        AddMappingUploadHelper.addMapping(params, new AddMappingUploadHelper.AddMappingCallback() {
            @Override
            public void onSucceed() {
                dismissProgressBar();
                ToastUtil.toast(AddMappingBaseActivity.this, R.string.visual_mapping_upload_succeed);
            }

            @Override
            public void onFailed(CharSequence errorMsg) {
                dismissProgressBar();
                // A null or empty server message falls back to the generic upload-failed text.
                CharSequence errorMsgCs = TextUtils.isEmpty(errorMsg) ? getText(R.string.visual_mapping_upload_failed) : errorMsg;
                ToastUtil.toast(AddMappingBaseActivity.this, errorMsgCs.toString());
            }

            @Override
            public void onException(Throwable t) {
                dismissProgressBar();
                String errorMsg = getString(R.string.visual_mapping_upload_failed_with_reason,
                        (t != null ? t.getLocalizedMessage() : null));
                ToastUtil.toast(AddMappingBaseActivity.this, errorMsg);
                LJVMLog.e(TAG, "upload failed", t);
            }
        });
    }

    private boolean checkBusinessLineInfo() {
        if (BusinessLineManager.getInstance().getBusinessLineList() == null) {
            ToastUtil.toast(this, R.string.visual_mapping_bid_no_business_line);
            finish();
            return false;
        }
        return true;
    }

    protected final void showProgressBar() {
        // Created on first use and reused for later uploads.
        if (mProgressBar == null) {
            mProgressBar = new ModalLoadingView(this);
        }
        mProgressBar.show();
    }

    protected final void dismissProgressBar() {
        // Does nothing if no upload has started yet, since only showProgressBar creates the view.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
    }

    /**
     * 获取布局id
     */
    protected abstract int getContentLayoutResId();

    /**
     * 解析intent参数
     *
     * @return 是否成功
     */
    protected abstract boolean initIntentParams();

    protected abstract void onCreateCompat(View contentView, Bundle savedInstanceState);

    /**
     * 获取上传参数
     */
    protected abstract Map<String, String> getUploadParams();

}
