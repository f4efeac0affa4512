/*
 * Base activity for the label screens. It hides the soft keyboard when a touch starts outside the
 * focused EditText. It also shows toasts with fallback messages and a lazily created modal loading
 * view that subclasses show and dismiss around requests.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.ModalLoadingView;

/**
 * 标签相关 activity，基础功能放这儿
 */
public class BaseLabelActivity extends ChatUiBaseActivity {

    private ModalLoadingView mLoadingView;
    /**
     *提供触摸功能： 点击输入框外的区域自动收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked; the event is always passed on to super, so the tap
        // still reaches its target after the keyboard closes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                // view is non-null here, because isShouldHideInput returns false when no view has
                // focus.
                hideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Example: a field at left 0, top 100, 300 wide and 50 high hides the keyboard for a
     * touch at y 160. The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else
                return true;
        }
        return false;
    }

    // 隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A view that is not attached has no window token, and in that case nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A null or empty message falls back to the generic save-failed text.
     */
    public void toastErrorMsg(String msg) {
        ToastUtil.toast(this,
                TextUtils.isEmpty(msg) ? getResources().getString(R.string.chatui_contacts_label_tip_save_failed) : msg);
    }
    public void toastNetErrorMsg()          {
        ToastUtil.toast(this, getResources().getString(R.string.chatui_contacts_label_defualt_net_error_msg));
    }

    public void showLoadingView(){
        // Created on first use and reused afterwards, so repeated calls show the same dialog.
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
    }

    public void dismissLoadingView(){
        // Dismissing only while the dialog is showing makes extra calls, or calls before any show,
        // harmless.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }

    }
}
