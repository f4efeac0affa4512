/*
 * Displays an error text and stack trace in an AlertDialog. The constructor only stores the texts,
 * and onCreate inflates a layout found by resource name, wires the close icon to dismiss, and
 * hides empty fields.
 */
package com.ke.flutter.flutter_error_ui_plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

/**
 * 报错页面
 */
public class ErrorUiDialog extends AlertDialog {
	private TextView mTvErrorInfo;
	private TextView mTvStackTrace;
	private ImageView mIvClose;
	String mErrorInfo = "";
	String mStacktrace = "";
	private Context mContext;

	public ErrorUiDialog(Context context, String errorInfo, String stackTrace) {
		super(context);
		mContext = context;
		mErrorInfo = errorInfo;
		mStacktrace = stackTrace;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be set first, because the findViewById calls below search it.
        setContentView(Utils.getResourceId(mContext, "layout_flutter_error_dialog", "layout"));
        setCanceledOnTouchOutside(true);
		mIvClose = findViewById(Utils.getResourceId(mContext, "error_ui_icon_close", "id"));
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the analytics bridge returns 1 the click is consumed and the dialog stays
				// open.
				if(AnalyticsEventsBridge.onViewClick(view, this) == 1){return;};
				dismiss();
			}
		});

		mTvErrorInfo = findViewById(Utils.getResourceId(mContext, "tv_error_ui_info", "id"));
		mTvStackTrace = findViewById(Utils.getResourceId(mContext, "tv_error_ui_stacktrace", "id"));
		// TextUtils.isEmpty is true for both null and "", so a missing extra collapses its view
		// with GONE rather than leaving blank space.
		if(TextUtils.isEmpty(mErrorInfo))
		{
			mTvErrorInfo.setVisibility(View.GONE);
		}
		else
        {
			mTvErrorInfo.setText(mErrorInfo);
        }
		if(TextUtils.isEmpty(mStacktrace))
		{
			mTvStackTrace.setVisibility(View.GONE);
		}
		else{
			mTvStackTrace.setText(mStacktrace);
		}
	}

}
