/*
 * Debug screen that lists the mock environments from the shared debug listener, shows which one
 * matches the current URI, and restarts the app on a chosen or typed URI. A list row sets mBackUri
 * and asks for confirmation. The reboot button first probes the typed URL on a worker thread, and
 * mHandler receives the result on the main thread. restartAPP schedules ShellActivity through
 * AlarmManager with the chosen URI and the launch intent captured in start(), then finishes the
 * tracked activities and ends the process.
 */
package com.cydetec.shakesensor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.shakesensor.internal.UriToastUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DebugOptionActivity extends Activity {

    /**
     * Extra keys under which restartAPP hands the chosen URI string and the saved launch Intent to
     * ShellActivity.
     */
    public static final String KEY_URI = "uri";
    public static final String KEY_URI_INTENT = "uri_intent";

    private static final int URI_IS_OK = 123;
    private static final int URI_IS_ERROR = 124;
    /**
     * Set only by start(). As a static it starts as null in a new process, so restartAPP passes
     * whatever start() last stored in this process.
     */
    private static Intent sLaunchIntent;


    public static void start(Context context) {
        //拿到real Launcher的Intent，如果传不过去，敬请注意是不是进程被干掉了
        sLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        Intent intent = new Intent(context, DebugOptionActivity.class);
        // NEW_TASK lets a non-activity context, such as the application context held by the shake
        // listener, start this screen. CLEAR_TOP clears activities above an existing instance in
        // the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private List<UriBean> mData;
    private TextView mTvCurrentEnv;
    private TextView mTvUri;
    private LinearLayout mLlCurrentDesc;
    private TextView mTvChangeDesc;
    private String mBackUri;//消息传递，当前点击操作的Uri
    private LinearLayout mLlItems;
    private EditText mEtContent;


    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper
     * and turns checkUri's result into UI work. For URI_IS_OK, msg.obj carries the probed URL,
     * which replaces mBackUri before the restart.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case URI_IS_OK:
                    //检测没问题，执行重启替换Uri操作
                    mBackUri = (String) msg.obj;
                    restartAPP();
                    break;
                case URI_IS_ERROR:
                    UriToastUtil.showToast(DebugOptionActivity.this, "mock地址无效");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_options);
        // Throws NullPointerException when ShakeDetector was installed without a debug listener,
        // since both the list and the current URI come from it.
        Objects.requireNonNull(ShakeDetector.sDebugEnvListener, "if you use DebugOptionActivity, you have to setDebugEnvListener()");
        mData = ShakeDetector.sDebugEnvListener.getUriList();
        mEtContent = findViewById(R.id.et_content);
        mTvCurrentEnv = (TextView) findViewById(R.id.tv_current_env);
        mTvChangeDesc = findViewById(R.id.tv_change_desc);
        mLlCurrentDesc = findViewById(R.id.ll_current_desc);
        mTvUri = findViewById(R.id.tv_uri);
        mLlItems = findViewById(R.id.ll_items);
        findViewById(R.id.tv_reboot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A return value of 1 from the analytics bridge means the click is consumed, and
                // the reboot is skipped.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                onRebootClicked();
            }
        });
        // Places the cursor after any text the layout prefilled, so typing appends to it. The step
        // is skipped when the field is empty.
        if (mEtContent.getText() != null && mEtContent.getText().length() > 0) {
            Selection.setSelection(mEtContent.getText(), mEtContent.getText().length());
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending results, so a probe that finishes after destroy neither restarts the app
        // nor shows a toast. The worker thread itself still runs to the end.
        mHandler.removeCallbacksAndMessages(null);
    }

    //初始化页面
    private void initView() {
        //初始化
        String currentUri = ShakeDetector.sDebugEnvListener.getCurrentUri();
        // Example: if the current URI equals the value of an entry named test, the header shows
        // test and the URI. A blank or unmatched URI hides the header and shows the change hint
        // instead.
        String env = getCurrentEnv(currentUri);
        if (env != null) {
            mTvCurrentEnv.setText(env);
            mTvUri.setText(currentUri);
        } else {
            //无效
            mLlCurrentDesc.setVisibility(View.GONE);
            mTvChangeDesc.setVisibility(View.VISIBLE);
        }

        // One inflated row per entry. A row click stores that entry's value in mBackUri, and only
        // the dialog's confirm button acts on it.
        for (final UriBean uriBean : mData) {
            View view = LayoutInflater.from(this).inflate(R.layout.debug_option_item, null, false);
            ((TextView) view.findViewById(R.id.tv_item)).setText(uriBean.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }
                    mBackUri = uriBean.value;
                    showMyDialog(uriBean.name);
                }
            });
            mLlItems.addView(view);
        }
    }

    private String getCurrentEnv(String env) {
        // Uses an exact string match against entry values and returns the first matching entry's
        // name. It returns null for a null, blank or unknown URI.
        if (env == null || env.trim().equals("")) return null;
        for (UriBean bean : mData) {
            if (env.equals(bean.value)) {
                return bean.name;
            }
        }
        return null;
    }

    //对话框弹出
    private void showMyDialog(String env) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("切换到：" + env);
        builder.setMessage("2秒钟后自动重启");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, i)) {
                    return;
                }
                restartAPP();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    //重启App
    private void restartAPP() {
        Intent intent = new Intent(this, ShellActivity.class);
        intent.putExtra(DebugOptionActivity.KEY_URI, mBackUri);//uri地址
        intent.putExtra(DebugOptionActivity.KEY_URI_INTENT, sLaunchIntent);//RealLauncher
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_ONE_SHOT, so the pending intent can be sent once, by the alarm
        // below.
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        //设置定时重启
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Without an alarm service nothing is scheduled, and the method returns before finishing
        // activities or exiting, so the app keeps running.
        if (alarmManager == null) return;
        // RTC wall-clock time one second ahead gives the process time to end before ShellActivity
        // is launched in a new one.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
        //所有已打开的Activity全部finish
        for (Map.Entry<String, WeakReference<Activity>> entry : ShakeDetector.sActivityRefMap.entrySet()) {
            if (entry != null && entry.getValue() != null && entry.getValue().get() != null) {
                entry.getValue().get().finish();
            }
        }
        // Ends the process so that the next start begins from scratch with the new URI, and the
        // alarm set above launches it.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void onRebootClicked() {
        String mockUrl = mEtContent.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text. Anything else, whitespace
        // included, goes to checkUri as typed.
        if (!TextUtils.isEmpty(mockUrl)) {
            checkUri(mockUrl);
        } else {
            UriToastUtil.showToast(this, "mock地址不能为空");
        }
    }

    /**
     * Runs a HEAD request off the main thread with a 3000 ms connect timeout; only status code
     * 200 counts as valid.
     */
    public void checkUri(final String uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One fresh Message is sent on every path, so mHandler sees exactly one result per
                // probe.
                Message msg = new Message();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri)
                            .openConnection();
                    conn.setConnectTimeout(3000); // ms
                    // With redirects off, a 3xx answer gives a code other than 200 and is
                    // reported as invalid.
                    conn.setInstanceFollowRedirects(false); // 禁止重定向
                    conn.setRequestMethod("HEAD");
                    int status = conn.getResponseCode();
                    conn.disconnect();
                    // 根据响应码判断uri地址是否有效
                    if (status == HttpURLConnection.HTTP_OK) {
                        msg.what = URI_IS_OK;
                        msg.obj = uri;
                    } else {
                        msg.what = URI_IS_ERROR;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Any failure, such as a malformed URL, an unreachable host or a timeout, is
                    // reported as invalid.
                    msg.what = URI_IS_ERROR;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
