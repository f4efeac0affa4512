/*
 * Non-cancelable dialog that downloads an APK as soon as it is created and installs it when the
 * download finishes. onCreate sets the ApkDownloader listener, finds the views and starts the
 * download. Downloader callbacks are posted through mHandler to the thread that built the dialog.
 * There, progress updates the bar, completion dismisses the dialog and installs, and failure shows
 * a message with a button to close.
 */
package com.prirevio.m_servicer.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.update.ApkDownloader;
import com.prirevio.m_servicer.utils.InstallUtil;
import com.cydetec.common.ui.view.CommonHorizontalProgressBar;
import com.cydetec.lib.network.ui.SafeDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class ForceUpdateDialog extends SafeDialog {
    private TextView mTvDownload;
    private TextView mTvConfirm;
    private CommonHorizontalProgressBar mProgressBar;
    private ApkDownloader mDownloader;

    private String apkUrl;
    private Context mContext;
    private boolean mIsForce;

    /**
     * Created without a looper argument, so it binds to the looper of the thread constructing the
     * dialog; posted runnables run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public ForceUpdateDialog(Context context, String apkUrl, boolean isForce) {
        super(context, R.style.m_c_dialog);
        this.mContext = context;
        this.apkUrl = apkUrl;
        this.mIsForce = isForce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_force_update_dialog);

        // The listener is registered before startDownload, so callbacks from the start of the
        // download reach this dialog.
        initData();
        initView();
        startDownload();
    }

    private void initData() {
        mDownloader = ApkDownloader.getInstance(mContext);
        // Each callback only calls updateUI or handleFailed, which post to mHandler instead of
        // touching views directly.
        mDownloader.setOnDownloadListener(new ApkDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                updateUI(mContext.getString(R.string.m_l_update_download_processing), progress, false);
            }

            @Override
            public void onCompleted(String filePath) {
                updateUI(mContext.getString(R.string.m_l_update_download_finish), 100, true);
            }

            @Override
            public void onError() {
                handleFailed(mContext.getString(R.string.m_l_update_download_failed));
            }
        });
    }

    private void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mTvDownload = findViewById(R.id.tv_download);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mProgressBar = findViewById(R.id.progressBar);
        // Matches the 100 sent on completion; onProgress values are written straight to the bar,
        // so they are expected on the same 0 to 100 scale.
        mProgressBar.setMaxValue(100);
    }

    private void startDownload() {
        mDownloader.startDownload(apkUrl);
    }

    private void updateUI(final String content, final int progress, final boolean isFinish) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTvConfirm.setVisibility(View.GONE);
                mTvDownload.setText(content);
                mProgressBar.setProgress(progress);
                if (isFinish) {
                    dismiss();
                    // The file path is read back from the downloader, not taken from the
                    // onCompleted argument.
                    InstallUtil.installApk(mDownloader.getFilePath());
                }
            }
        });
    }

    private void handleFailed(final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTvDownload.setText(content);
                mTvConfirm.setVisibility(View.VISIBLE);
                // After a failure this is the only way to close the dialog, since it is neither
                // cancelable nor closed by outside touches.
                mTvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        dismiss();
                    }
                });
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void dismiss() {
        // Dismissing during a download, whether from the failure button or after completion, stops
        // the downloader before the window closes.
        mDownloader.stopDownload();
        super.dismiss();
        mHandler = null;
    }

    private Object getTaskTag() {
        // Builds a tag such as "ClassName@1a2b3c" from the class name and the hex hash code of
        // this instance.
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }
}
