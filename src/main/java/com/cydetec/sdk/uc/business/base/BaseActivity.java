/*
 * Base activity for the login screens: it applies a fixed theme before the parent onCreate,
 * registers itself with the Login singleton, and paints the window background from the configured
 * theme colour. A touch that starts outside a focused EditText hides the soft keyboard. Every
 * finish() reports to Login through onActivityFinish, finishWithOutNotice only unregisters, and
 * onDestroy unregisters again.
 */
package com.cydetec.sdk.uc.business.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.config.IConfigManager;
import com.cydetec.sdk.uc.core.ILogin;
import com.cydetec.sdk.uc.core.Login;

public class BaseActivity extends FragmentActivity {

    protected ILogin mLogin;
    protected IConfigManager mConfigManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the theme is set before any view is created; subclasses
        // can override initTheme to choose another style.
        initTheme();
        super.onCreate(savedInstanceState);
        Login.getInstance().addActivity(this);
        mLogin = Login.getInstance();
        mConfigManager = ConfigManagerImp.getInstance();
        // Must come after mConfigManager is assigned, because initBgColor reads it.
        initBgColor();
    }

    protected void initTheme() {
        setTheme(R.style.UcLginTheme);
    }

    protected void initBgColor() {
        String backgroundColor = "#FFFFFF";
        if (mConfigManager.getCfgInfo() != null && mConfigManager.getCfgInfo().themeConfig != null) {
            backgroundColor = mConfigManager.getCfgInfo().themeConfig.getTheme();
        }
        // Any exception from parsing, such as a string that is not a colour, falls back to a white
        // background instead of breaking onCreate.
        try {
            int color = Color.parseColor(backgroundColor);
            getWindow().setBackgroundDrawable(new ColorDrawable(color));
        } catch (Exception e) {
            e.printStackTrace();
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns true when v is an EditText and the touch lies outside its rectangle in window
     * coordinates. The bounds are strict, so a touch exactly on an edge counts as outside.
     * Example: a field at (20, 100) sized 200x50 spans x 20–220 and y 100–150, so a touch at (250,
     * 120) returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // finishAfterTransition exists only from API 21 and lets an exit transition play before
        // the activity closes.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        onActivityFinish();
    }

    /**
     * Calls the parent finish directly, which skips onActivityFinish, so Login only drops this
     * activity and gets no finish notice.
     */
    public void finishWithOutNotice() {
        super.finish();
        Login.getInstance().removeActivity(this);
    }

    public void onActivityFinish() {
        Login.getInstance().onActivityFinish(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Login.getInstance().removeActivity(this);
    }
}
