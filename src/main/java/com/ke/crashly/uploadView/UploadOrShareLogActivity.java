/*
 * Screen for choosing a day of collected logs and uploading it. onCreate binds the views, builds
 * the list of selectable days and then the picker, in that order, because the day list needs the
 * views for the empty check and the picker needs the filled list. Choosing a day, or today at
 * start, runs setFileInfomation, which asks the log SDK for the compressed file path and fetches
 * the salvage configuration into a field. Upload sends that SalvageInfo through SalvageApi and
 * opens the result screen with the HTTP status code.
 */
package com.ke.crashly.uploadView;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ke.crashly.globalinfo.R;
import com.ke.crashly.salvage.SalvageApi;
import com.ke.crashly.uploadView.builder.OptionsPickerBuilder;
import com.ke.crashly.uploadView.listener.OnOptionsSelectListener;
import com.ke.crashly.uploadView.network.LjLogApi;
import com.ke.crashly.uploadView.network.bean.HttpsParams;
import com.ke.crashly.uploadView.utils.MultiClickUtil;
import com.ke.crashly.uploadView.utils.SharedPreferencesUtil;
import com.ke.crashly.uploadView.utils.StampUtil;
import com.ke.crashly.uploadView.view.ModalLoadingView;
import com.ke.crashly.uploadView.view.OptionsPickerView;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.cydetec.ljlog.LogCollectSDK;
import com.cydetec.ljlog.bean.SalvageInfo;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Response;

public class UploadOrShareLogActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_select_date;
    private OptionsPickerView pvOptions;
    /**
     * Parallel to timeStamps: entry i is the formatted date of timeStamps entry i, so one picker
     * index selects both.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ImageView shareView;
    private Button upload;
    private ArrayList<Long> timeStamps = new ArrayList<>();
    private ModalLoadingView mProgressDialog;
    /**
     * Static, so the last result code is shared by all instances of this activity.
     */
    private static int code;
    private String TAG = UploadOrShareLogActivity.class.getName();
    /**
     * Stays null until the configuration fetch returns; upLoadLogDate checks this before
     * uploading.
     */
    private SalvageInfo salvageInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.globalinformation_activity_upload_or_share_log);
        initView();
        getOptionData();
        initOptionPicker();
    }

    private void initView() {
        tv_select_date = findViewById(R.id.tv_select_date);
        shareView = findViewById(R.id.image_share);
        upload = findViewById(R.id.btn_upload);
        upload.setOnClickListener(this);
        findViewById(R.id.btn_select_date).setOnClickListener(this);
        mProgressDialog = new ModalLoadingView(this);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v,this)){
            return;
        }
        if (v.getId() == R.id.btn_upload) {
            // MultiClickUtil decides whether this tap counts as a repeat; a repeat only shows a
            // toast.
            if (!MultiClickUtil.isMultiClick()) {
                upLoadLogDate();
            } else {
                Toast.makeText(this, "正在上传日志文件，请不要重复上传", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btn_select_date) {
            selectLogDate();
        }
    }

    private void selectLogDate() {
        // checkLogEmpty also updates the date label, share icon and upload button, so it runs
        // before each showing of the picker.
        if (!checkLogEmpty()) {
            pvOptions.show();
        }
    }

    private void upLoadLogDate() {
        try {
            if (mProgressDialog != null) {
                if (!isFinishing()) {
                    mProgressDialog.show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Until the configuration fetch has returned a SalvageInfo, nothing is uploaded and the
        // progress dialog is closed again.
        if (salvageInfo == null) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            return;
        }
        SalvageApi.getInstance().uploadLogFile(salvageInfo);
        SalvageApi.getInstance().setOnServerResposeLisener(new SalvageApi.ServerResposeLisener() {
            @Override
            public void OnResult(Response response) {
                // A null response is reported as code -1, which the result screen treats as
                // failure like any status other than 200.
                if(response!=null){
                    code = response.code();

                } else {
                    code = -1;
                }
                hideProgressDialog();
                Intent intent = new Intent(UploadOrShareLogActivity.this, UploadResultActivity.class);
                intent.putExtra("success", code);
                startActivity(intent);
            }
        });
    }

    private void initOptionPicker() {//条件选择器初始化

        //选项选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes both options1Items and timeStamps, which getOptionData filled
                // in step.
                String time = options1Items.get(options1).toString();
                tv_select_date.setText(time);
                SharedPreferencesUtil.setTime(getApplicationContext(), "time", timeStamps.get(options1));
                long localMidnight = timeStamps.get(options1);
                // Moves the local midnight to the midnight of the same calendar date in GMT+8 by
                // adding the device offset and removing the GMT+8 raw offset. On a UTC device, UTC
                // midnight minus 8 hours is GMT+8 midnight of that date; on a GMT+8 device the
                // value is unchanged.
                long gmt8Midnight = localMidnight + TimeZone.getDefault().getOffset(localMidnight)
                        - TimeZone.getTimeZone("GMT+8:00").getRawOffset();
                long dailyStartTime = StampUtil.getDailyStartTime(getApplicationContext(), gmt8Midnight, "GMT+8:00");
                long dailyEndTime = StampUtil.getDailyEndTime(getApplicationContext(), gmt8Midnight, "GMT+8:00");
                setFileInfomation(dailyStartTime, dailyEndTime);
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFCCCCCC)
                .setSelectOptions(0, 1)
                .setBgColor(0xFFFFFFFF)
                .setTitleBgColor(0xEAEAEA)
                .setCancelColor(0xFF057DFF)
                .setSubmitColor(0xFF057DFF)
                .setTextColorCenter(0xFFCCCCCC)
                .isRestoreItem(true)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000)
                .build();
        pvOptions.setPicker(options1Items);

    }


    private void getOptionData() {
        //选项1
        long salvageLatestTime = LogCollectSDK.getFileLastTime();
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String salvageLatest = format.format(new Date(salvageLatestTime));
        String currentTime = format.format(new Date(currentTimeMillis));//當前時間
        // On start, today is selected by default and its file path and configuration are
        // requested.
        if (!checkLogEmpty()) {
            tv_select_date.setText(currentTime);
            setFileInfomation(StampUtil.getDailyStartTime(getApplicationContext(), currentTimeMillis, "GMT+8:00"), StampUtil.getDailyEndTime(getApplicationContext(), currentTimeMillis, "GMT+8:00"));
        }
        //以日志文件时间的日期为起始点，一直到当前的时间
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = format.parse(salvageLatest);
            calendar.setTime(date);
            long time = calendar.getTimeInMillis();
            Date date1 = format.parse(currentTime);
            // Adds one entry per day from the day of the newest log file through today inclusive;
            // both ends are midnights parsed from yyyy-MM-dd strings in the default time zone.
            while (time <= date1.getTime()) {
                timeStamps.add(time);
                String empty = format.format(time);
                options1Items.add(empty);
                time = getDayUp(calendar);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both requests are asynchronous; their callbacks store results that the share button and the
     * upload button read later.
     */
    private void setFileInfomation(long dailyStartTime, long dailyEndTime) {
        long startTime = dailyStartTime;
        long endTime = dailyEndTime;
        LogCollectSDK.getCompressFilesPath(startTime, endTime, new LogCollectSDK.QueryResultCallBack<String>() {
            @Override
            public void onResultCallback(String result) {
                // Saved under the key "path", which the title bar's share button reads.
                SharedPreferencesUtil.setPath(getApplicationContext(), "path", result);
            }
        });

        LjLogApi.inite(new HttpsParams(
                LJQCommonDataHelper.getInstance().getUdid(),
                LJQSysUtil.getPackageName(this),
                dailyStartTime, dailyEndTime, 2895279999999L,
                "android",
                "custom"));
        LjLogApi.fetchConfigurationInfo(new LjLogApi.OnResultLisener() {
            @Override
            public void getResult(SalvageInfo result) {
                if(result!=null){
                    // The returned start and end are overwritten with the day bounds that were
                    // requested.
                    result.setStartTime(startTime);
                    result.setEndTime(endTime);
                    salvageInfo = result;
                } else {
                    Log.e(TAG, "SalvageInfo为null");
                }
            }
        });

    }

    /**
     * Returns true and disables upload and sharing when the log SDK reports a last file time of 0;
     * otherwise it re-enables them and returns false.
     */
    private boolean checkLogEmpty() {
        if (LogCollectSDK.getFileLastTime() == 0) {
            tv_select_date.setText("暂无日志");
            shareView.setVisibility(View.INVISIBLE);
            upload.setClickable(false);
            return true;
        } else {
            shareView.setVisibility(View.VISIBLE);
            upload.setClickable(true);
            return false;
        }
    }

    /**
     * Calendar is lenient by default, so day-of-month plus one rolls over: the 31st of a 31-day
     * month becomes the 1st of the next month. The passed calendar itself is advanced and its new
     * time returned in milliseconds.
     */
    public static long getDayUp(Calendar tCal) {
        tCal.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH) + 1);
        return tCal.getTimeInMillis();
    }

    private void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // The reference is cleared even if dismiss throws, so the later call from onDestroy
            // after an upload result does nothing.
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
    }

}
