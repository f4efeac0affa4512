/*
 * Shows the outcome of a log upload from the status code passed in the "success" intent extra; the
 * complete button closes the screen.
 */
package com.ke.crashly.uploadView;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ke.crashly.globalinfo.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class UploadResultActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView imageView;
    TextView tv;
    String TAG = UploadResultActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.globalinformation_upload_success);
        initView();
        Intent intent = getIntent();
        // A missing extra reads as -1, so only an explicit 200 counts as success.
        int  success = intent.getIntExtra("success",-1);
        // Only failure replaces the image and text set by the layout; success just logs.
        if(success != 200){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.globalinformation_failure));
            tv.setText("日志上传失败");
            Log.e(TAG, "日志上传海神服务器失败");
        } else {
            Log.d(TAG, "日志上传海神服务器成功");
        }
    }

    private void initView() {
        findViewById(R.id.btn_logupload_complete).setOnClickListener(this);
        imageView = findViewById(R.id.image_success);
        tv = findViewById(R.id.tv_logupload_result);
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1 the click counts as consumed and the screen stays
        // open.
        if (1 == AnalyticsEventsBridge.onViewClick(v,this)){
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_logupload_complete) {
            finish();
        }
    }
}
