package com.cydetec.shakesensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by DebugOptionActivity's restart alarm in the new process: hands the chosen URI to the
 * debug env listener, then opens the app's launcher screen and closes.
 */
public class ShellActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = getIntent().getStringExtra(DebugOptionActivity.KEY_URI);
        if (uri != null && ShakeDetector.sDebugEnvListener != null) {
            ShakeDetector.sDebugEnvListener.setCurrentUri(uri);
        }
        Intent launch = getIntent().getParcelableExtra(DebugOptionActivity.KEY_URI_INTENT);
        if (launch == null) {
            launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launch);
        }
        finish();
    }
}
