/*
 * Modal progress dialog whose layout is inflated in the constructor, so show(int) and show(String)
 * can set the text before the dialog is created; onCreate only attaches the layout and stops
 * outside touches from cancelling. show and dismiss do nothing when the activity is finishing or
 * destroyed, and errors from showing or dismissing the window are caught and ignored. Pressing
 * back cancels the dialog and also finishes the stored context when it is an activity.
 */
package com.cydetec.alliance.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.alliance.share.R;

/**
 * 自定义进度条
 */
public class MyProgressBar extends Dialog {
	public static final String TAG = "MyProgressBar";

	private Context context;

	private View view;

	private TextView tv_content;

	private ProgressBar progressBar1;


	public MyProgressBar(Context context) {
		super(context, R.style.dialog_no_animation);
		this.context = context;
		this.view = LayoutInflater.from(this.context).inflate(R.layout.share_lib_progress_bar, null);
		this.tv_content = (TextView) view.findViewById(R.id.tv_content);
		this.progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
	}

	/**
	 * The dialog and its layout use the second context, while the first is kept only so that
	 * onBackPressed can finish that activity.
	 */
	public MyProgressBar(Activity context1, Context context) {
		super(context, R.style.dialog_no_animation);
		this.context = context1;
		this.view = LayoutInflater.from(context).inflate(R.layout.share_lib_progress_bar, null);
		this.tv_content = (TextView) view.findViewById(R.id.tv_content);
		this.progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}


	@Override
	public void show() {
		if (isActivityFinish()) {
			return;
		}
		// Only this overload makes the spinner visible; the text overloads leave its visibility as
		// it was.
		this.progressBar1.setVisibility(View.VISIBLE);
		innerShow();
	}

	public void show(int contentId) {
		if (isActivityFinish()) {
			return;
		}
		if (tv_content != null) {
			this.tv_content.setVisibility(View.VISIBLE);
			this.tv_content.setText(contentId);
		}
		innerShow();
	}

	public void show(String message) {
		if (isActivityFinish()) {
			return;
		}
		if (tv_content != null) {
			this.tv_content.setVisibility(View.VISIBLE);
			this.tv_content.setText(message);
		}
		innerShow();
	}

	private void innerShow() {
		// A BadTokenException, thrown when the window token is no longer valid, is swallowed, so
		// in that case the call just shows nothing.
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
		}
	}


	@Override
	public void dismiss() {
		if (isActivityFinish()) {
			return;
		}
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	public void successDismiss(String message) {
		tv_content.setText(message);
	}

	public void errorDismiss(String message) {
		tv_content.setText(message);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	private boolean isActivityFinish() {
		Context context = getContext();
		if (context instanceof Activity) {
			if (isInvalid((Activity) context)) {
				return true;
			}
		} else if (context instanceof ContextThemeWrapper) {
			Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
			if (baseContext instanceof Activity) {
				if (isInvalid((Activity) baseContext)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
	 * alone.
	 */
	private boolean isInvalid(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return activity.isFinishing() || activity.isDestroyed();
		}
		return activity.isFinishing();
	}
}
