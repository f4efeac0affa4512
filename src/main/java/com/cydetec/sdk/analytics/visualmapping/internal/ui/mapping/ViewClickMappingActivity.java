/*
 * Shows a screenshot and the recorded details of a clicked view so that the click can be mapped to
 * a named event, then builds the request parameters for uploading that mapping. initIntentParams
 * unpacks the ViewClickParam from the intent and parses its JSON into a ViewEventBasicBean.
 * onCreateCompat then fills the form from both, so it depends on that step having succeeded.
 * getUploadParams checks the form in a fixed order and returns null at the first failure.
 * Otherwise it returns a map with the identifying fields whose checkboxes are ticked, fixed fields
 * and the base64 screenshot.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.common.dig.analytics.bean.ActivityStateBean;
import com.cydetec.sdk.analytics.visualmapping.LJVMLog;
import com.cydetec.sdk.analytics.visualmapping.R;
import com.cydetec.sdk.analytics.visualmapping.internal.config.BusinessLineManager;
import com.cydetec.sdk.analytics.visualmapping.internal.config.VisualMappingConfigManager;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.businessline.BusinessLineAdapter;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.businessline.BusinessLineHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewClickMappingActivity extends AddMappingBaseActivity {
    /**
     * Intent extra key under which the caller passes a ViewClickParam; initIntentParams reads it
     * back with getParcelableExtra.
     */
    public static final String KEY_CLICK_PARAM = "com.cydetec.sdk.analytics.visualmapping.click.param";

    private ViewClickParam mViewClickParam;
    /**
     * Parsed from the JSON in mViewClickParam; it supplies the xpath, item id, title, list index
     * and activity state that the form shows and the upload sends.
     */
    private ViewEventBasicBean mViewEventBasicBean;

    private EditText mEventNameEditText;
    private Spinner mBusinessLineSpinner;
    private BusinessLineAdapter mBusinessLineAdapter;
    private EditText mCommentEditText;

    private CheckBox mXpathCheckBox;
    private TextView mXpathTextView;

    private CheckBox mItemIdCheckBox;
    private TextView mItemIdTextView;

    private CheckBox mClassNameCheckBox;
    private TextView mClassNameTextView;

    private CheckBox mUiCodeCheckBox;
    private TextView mUiCodeTextView;

    @Override
    protected boolean initIntentParams() {
        mViewClickParam = getIntent().getParcelableExtra(KEY_CLICK_PARAM);
        if (null != mViewClickParam) {
            mViewEventBasicBean = JsonTools.fromJson(mViewClickParam.mViewBasicEventJson, ViewEventBasicBean.class);
        } else {
            mViewEventBasicBean = null;
        }
        // A missing extra and a null parse result are handled the same way: a toast is shown, the
        // activity finishes and false is returned.
        if (null == mViewClickParam || null == mViewEventBasicBean) {
            ToastUtil.toast(this, R.string.visual_mapping_invalid_parameter);
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.visual_mapping_activity_view_click_mapping;
    }

    @Override
    protected void onCreateCompat(View contentView, Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected Map<String, String> getUploadParams() {
        // The name is trimmed, so one made only of spaces counts as empty; the error is set on the
        // field itself rather than shown as a toast.
        String eventName = mEventNameEditText.getText().toString().trim();
        if (eventName.isEmpty()) {
            mEventNameEditText.setError(getString(R.string.visual_mapping_mapping_name_can_not_be_empty));
            return null;
        }

        Object businessLineObject = mBusinessLineSpinner.getSelectedItem();
        // instanceof also rejects null, which getSelectedItem returns when the spinner has no
        // items.
        if (!(businessLineObject instanceof BusinessLineAdapter.BusinessLineUiBean)) {
            ToastUtil.toast(this, R.string.visual_mapping_pls_select_business_line);
            return null;
        }

        // At least one identifying field must be ticked; each ticked box adds one key below: key,
        // xpath, page_key or class_name.
        if (!mItemIdCheckBox.isChecked()
                && !mXpathCheckBox.isChecked()
                && !mUiCodeCheckBox.isChecked()
                && !mClassNameCheckBox.isChecked()) {
            ToastUtil.toast(this, R.string.visual_mapping_no_mapping_field_selected);
            return null;
        }

        // The login check runs after the form checks, so form errors are reported before the login
        // prompt.
        String loginToken = VisualMappingConfigManager.getInstance().getLoginToken();
        if (TextUtils.isEmpty(loginToken)) {
            ToastUtil.toast(this, R.string.visual_mapping_login_first);
            return null;
        }

        BusinessLineAdapter.BusinessLineUiBean businessLineUiBean = (BusinessLineAdapter.BusinessLineUiBean) businessLineObject;
        String comment = mCommentEditText.getText().toString().trim();

        // At most 16 entries are put. An initial capacity of 25 gives a 32-slot table with a
        // resize threshold of 24, so the map never resizes.
        Map<String, String> paramsMap = new HashMap<>(25);
        paramsMap.put("token", loginToken);
        paramsMap.put("bid", String.valueOf(businessLineUiBean.bid));

        if (mItemIdCheckBox.isChecked()) {
            paramsMap.put("key", mViewEventBasicBean.mItemId);
        }

        if (mXpathCheckBox.isChecked()) {
            paramsMap.put("xpath", mViewEventBasicBean.mXPath);
        }

        if (mUiCodeCheckBox.isChecked()) {
            // page_key and class_name come from the activity state captured with the click, the
            // same values shown in the UI code and class name text views.
            paramsMap.put("page_key", mViewEventBasicBean.mEventBasicBean.mActivityStateBean.mCurrentUiCode);
        }

        if (mClassNameCheckBox.isChecked()) {
            paramsMap.put("class_name", mViewEventBasicBean.mEventBasicBean.mActivityStateBean.mCurrentActivity);
        }

        paramsMap.put("type", "button");
        paramsMap.put("desc", eventName);
        paramsMap.put("title", mViewEventBasicBean.mTitle);
        // The list index is sent as text, e.g. 3 becomes "3".
        paramsMap.put("location", String.valueOf(mViewEventBasicBean.mIndexInList));
        paramsMap.put("img_type", "png");
        paramsMap.put("system", "android");
        paramsMap.put("comment", comment);
        paramsMap.put("pkg_name", AppUtil.getPackageName(this));
        paramsMap.put("start_version", AppUtil.getVersionName(this));

        try {
            // The image is encoded last, so the cheap checks run before the full screenshot file
            // is read; an IOException logs, shows a toast and returns null like the other
            // failures.
            paramsMap.put("img", AddMappingUploadHelper.base64EncodeImage(mViewClickParam.mFullPicPath));
        } catch (IOException e) {
            LJVMLog.e(TAG, "fail to base64 encode img", e);
            ToastUtil.toast(this, R.string.visual_mapping_upload_failed);
            return null;
        }

        return paramsMap;
    }

    private void initView() {
        // Loads the full screenshot from the path passed in the intent; mViewClickParam and
        // mViewEventBasicBean are non-null here only because initIntentParams succeeded.
        File fullPicFile = new File(mViewClickParam.mFullPicPath);
        ImageView screenShotView = (ImageView) findView(R.id.visual_mapping_click_screenshot_full);
        LJImageLoader.with(this).file(fullPicFile).into(screenShotView);

        mEventNameEditText = (EditText) findView(R.id.visual_mapping_et_event_name);

        mXpathCheckBox = (CheckBox) findView(R.id.visual_mapping_cb_xpath);
        mXpathTextView = (TextView) findView(R.id.visual_mapping_tv_xpath);

        mItemIdCheckBox = (CheckBox) findView(R.id.visual_mapping_cb_item_id);
        mItemIdTextView = (TextView) findView(R.id.visual_mapping_tv_item_id);

        mClassNameCheckBox = (CheckBox) findView(R.id.visual_mapping_cb_class_name);
        mClassNameTextView = (TextView) findView(R.id.visual_mapping_tv_class_name);

        mUiCodeCheckBox = (CheckBox) findView(R.id.visual_mapping_cb_uicode);
        mUiCodeTextView = (TextView) findView(R.id.visual_mapping_tv_uicode);

        mBusinessLineSpinner = (Spinner) findView(R.id.visual_mapping_spinner_business_line);
        mCommentEditText = (EditText) findView(R.id.visual_mapping_et_comment);

        mBusinessLineAdapter = new BusinessLineAdapter(this);
        // Converts the business line list held by BusinessLineManager into UI beans for the
        // spinner.
        List<BusinessLineAdapter.BusinessLineUiBean> businessLineUiBeans = BusinessLineHelper.getButtonMappingBusinessLineData(
                BusinessLineManager.getInstance().getBusinessLineList());
        mBusinessLineAdapter.setBusinessLineList(businessLineUiBeans);

        mXpathTextView.setText(mViewEventBasicBean.mXPath);
        mItemIdTextView.setText(mViewEventBasicBean.mItemId);

        ActivityStateBean activityStateBean = mViewEventBasicBean.mEventBasicBean.mActivityStateBean;
        mClassNameTextView.setText(activityStateBean.mCurrentActivity);
        mUiCodeTextView.setText(activityStateBean.mCurrentUiCode);

        mBusinessLineSpinner.setAdapter(mBusinessLineAdapter);
    }

}
