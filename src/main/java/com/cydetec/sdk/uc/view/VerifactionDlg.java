/*
 * A dialog sized to the default display that hosts a VerificationCodeView configured from a
 * parameter map and reports user closing to a callback. The constructor builds and initialises the
 * view, show starts it and hides the soft keyboard, and dismiss closes the window before calling
 * userCloseAction. cancle closes without that report. destory releases the view and drops the
 * callback, so later dismisses report nothing.
 */
package com.cydetec.sdk.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.cydetec.sdk.uc.R;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.verification.LJVerificationViewCallback;
import com.cydetec.sdk.verification.VerificationCodeView;

import java.util.HashMap;

public class VerifactionDlg extends Dialog {

    private LJVerificationViewCallback mCallback;
    private HashMap<String, Object> mParams;
    private VerificationCodeView mVerificationCodeView;
    private final boolean mLogEnable;

    public VerifactionDlg(Context context, HashMap<String, Object> params, boolean logEnable,
            LJVerificationViewCallback callback) {
        super(context, R.style.UcVerifactionDialogTheme);
        mCallback = callback;
        mParams = params;
        mLogEnable = logEnable;
        init(context);
    }

    private void init(Context context) {
        // Dialog.cancel ends in dismiss, so an outside touch also reports userCloseAction.
        setCanceledOnTouchOutside(true);

        mVerificationCodeView = new VerificationCodeView(context);
        // The 315dp square size is kept only if reading the display size throws.
        int width = DensityUtil.dip2px(context, 315);
        int height = DensityUtil.dip2px(context, 315);
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay(); // 默认显示器
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        setContentView(mVerificationCodeView, params);

        // mParams must be non-null. A missing key passes null on, and a value of another type
        // throws ClassCastException in the constructor.
        String url = (String) mParams.get("url");
        String sceneId = (String) mParams.get("sceneId");
        String endPoint = (String) mParams.get("endPoint");
        String bgColor = (String) mParams.get("bgColor");
        HashMap<String, Object> paramsMap =
                (HashMap<String, Object>) mParams.get("verifactionParamMap");

        mVerificationCodeView.logEnable(mLogEnable);
        mVerificationCodeView.initWithParam(url, sceneId, endPoint, bgColor, paramsMap, mCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, and sending it through dismiss makes the callback
        // hear about it; repeat events fall through to the base handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        try {
            super.show();
            if (mVerificationCodeView != null) {
                // The view is started only after the window is shown; if showing throws, the
                // exception is printed and the view is never started.
                mVerificationCodeView.start();
                dismissInputMethod();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancle() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (mCallback != null) {
                mCallback.userCloseAction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destory() {
        if (mVerificationCodeView != null) {
            mVerificationCodeView.destroy();
        }
        mCallback = null;
    }

    private void dismissInputMethod() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the verification view's window token, which exists once show has attached the
        // dialog content.
        manager.hideSoftInputFromWindow(mVerificationCodeView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
