/*
 * Hosts a delegated permission request or settings launch when the caller has no Activity.
 * onCreate hands the launching Intent to DelegateHelper. Each result callback forwards the result
 * to DelegateHelper and then finishes. The back key is consumed while the activity waits.
 */
package com.gs.permission.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * 权限代理Activity
 *
 */
public final class DelegateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A false return means the operation code or its stored callback was missing, so nothing
        // was launched and the activity closes at once.
        if (!DelegateHelper.runDeletegateRequest(this, getIntent())){
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        DelegateHelper.disposeRequestPermissionsResult(requestCode,this, permissions, grantResults);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DelegateHelper.disposeSettingActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * 这里拦截了返回键
     */
   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
