/*
 * Turns raw HTTP outcome callbacks into business callbacks and user-facing error prompts. Each
 * outcome method goes through handleCallCancel, which sends canceled calls to onCanceled and
 * diverts errno 501179 to a security dialog activity. Every other call goes to handleResponse,
 * which calls onSuccess or onError and then onResponse. The default onResponse maps errors to
 * toasts, dialogs, an update prompt or broadcasts. The caller's context is held weakly for
 * dialogs, and its application context is used for strings, toasts and broadcasts.
 */
package com.cydetec.lib.network.callback;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ke.eventbus.PluginEventBus;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallback;
import com.cydetec.lib.network.R;
import com.cydetec.lib.network.event.SecurityResultEvent;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.ui.DialogUtils;
import com.cydetec.lib.network.ui.PluginDialogContext;
import com.cydetec.lib.network.ui.SecurityDialog;
import com.cydetec.lib.network.ui.ToastUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * HttpCallback 模版类，接收原始回调数据进行预处理然后回调通知到业务
 *
 */
public class LinkCallbackAdapter<T> implements HttpCallback<T> {

    private static final String TAG = "LinkCallbackAdapter";
    /**
     * Becomes true in onResponse when a Result arrives with errno 0, and no code here sets it back
     * to false.
     */
    protected boolean dataCorrect = false;
    private boolean mShowErrorToast; // 不使用 dialog 时，是否显示 toast
    private boolean mAlertUseDialog; // 用户网络异常时，弹框方式提示：true 使用 dialog 方式; false 默认使用 toast 方式
    /**
     * Held weakly so a pending callback does not keep an activity alive; once it is collected,
     * getContext returns null and dialogs are skipped.
     */
    private WeakReference<Context> mContext; // 通常是 activity
    private static final String EXTRA_SHOW_UPDATE_IN_NETWORK = "extra_show_update_in_network";
    /**
     * Stays null when the constructor gets a null context, which silences every alert and
     * broadcast this class would send.
     */
    private Context mGlobalContext;

    /**
     * @param context        通常为 Activity
     * @param useDialog      异常用弹框方式，参见：{@link LinkCallbackAdapter}
     * @param showErrorToast 不使用 dialog 时，是否显示 toast
     */
    public LinkCallbackAdapter(Context context, boolean useDialog, boolean showErrorToast) {
        if (context != null) {
            mContext = new WeakReference<>(context);
            mGlobalContext = context.getApplicationContext();
        }
        mAlertUseDialog = useDialog;
        mShowErrorToast = showErrorToast;
    }

    public LinkCallbackAdapter(Context context) {
        // Chains through the two-argument form, ending with useDialog false and showErrorToast
        // true, so errors show as toasts.
        this(context, false);
    }

    public LinkCallbackAdapter(Context context, boolean useDialog) {
        this(context, useDialog, true);
    }

    /**
     * 子类可重写该方法拿到回调数据，默认实现负责提示错误信息
     *
     * @param result 预处理后的数据
     */

    public void onResponse(T result, Response<?> response, Throwable throwable) {
        // A throwable is checked before a response, and a response before the entity. The response
        // is non-null only for the status callbacks, and those always pass a null entity.
        if (throwable != null) { //请求失败
            LogUtil.e(TAG, getStackTraceString(throwable));
            if (mGlobalContext != null) {
                alertMessage(mGlobalContext.getString(R.string.error_no_net));
            }
        } else if (response != null) { //返回了错误的响应
            if (mGlobalContext != null) {
                alertMessage(mGlobalContext.getString(R.string.error_load_data_failed));
            }
        } else if (result instanceof Result) {
            Result base = (Result) result;
            if (base.errno == 0) { // 正确
                dataCorrect = true;
            } else {
                // Only the update-dialog case returns early. After a logout or preview broadcast,
                // or for 91000 when the context is gone, control still falls through to
                // onOtherCustomError and the alert.
                if (isAuthFail(base.errno)) {
                    sendLogoutBroadcast(base.errno, base.error);
                } else if (base.errno == 39002) {
                    // 预览版本处理
                    sendPreviewVerBroadcast(mGlobalContext, base.errno, base.error);
                } else if (base.errno == 91000) { //需要升级
                    Context context = getContext();
                    if (context != null) {
                        showUpdateDialog(context, base.error);
                        return;
                    }
                }
                // Returning true from a subclass suppresses the alert of the trimmed error text.
                if (!onOtherCustomError(base)) {
                    alertMessage(StringUtil.trim(base.error));
                }
            }
        } else { //业务解析错误
            // Reached when there is no throwable or response and the entity is not a Result, such
            // as a null body or a JsonObject body. The generic message is shown unless a subclass
            // turns needAlertMessage off.
            if (mGlobalContext != null && needAlertMessage()) {
                alertMessage(getAlertMessage());
            }
        }
    }

    /**
     * 返回实体不为空时回调
     * 如需处理错误请重写 onError() 方法
     *
     * @param result 预处理后的数据
     */
    public void onSuccess(T result, HttpCall<?> call) {

    }

    public void onError(Throwable t, HttpCall<?> call) {

    }

    protected boolean needAlertMessage() {
        return true;
    }

    /**
     * 在这里处理其它的错误类型
     * <p>
     * 返回true 表示不在后面处理了，
     * 返回false 表示还没有处理，需要进一步处理。
     * <p>
     * errno
     * 可以在这里实现错误类型优先级判断
     */
    public boolean onOtherCustomError(Result base) {
        return false;
    }

    public void onCanceled(HttpCall<?> call) {

    }

    private void handleCallCancel(T entity, Response<?> response, Throwable throwable, HttpCall call) {
        // A canceled call reaches only onCanceled, so onSuccess, onError and onResponse never run
        // for it.
        if (call != null && call.isCanceled()) {
            LogUtil.e(TAG, "call canceled");
            onCanceled(call);
        } else {
            int errno = 0;
            String error = "";
            // Both the Result model and a raw JsonObject body are checked for errno and error.
            // Other types keep errno 0 and go straight to handleResponse.
            if (entity instanceof Result) {
                Result base = (Result) entity;
                errno = base.errno;
                error = base.error;
                if (errno == 501179) {
                    showSecurityDialog(error, entity, response, throwable, call);
                    // Clears the message so that a later delivery through handleResponse has no
                    // error text left to alert.
                    base.error = "";
                    return;
                }
            } else if (entity instanceof JsonObject) {
                JsonObject json = (JsonObject) entity;
                if (json.has("errno")) {
                    errno = json.get("errno").getAsInt();
                }
                if (json.has("error")) {
                    error = json.get("error").getAsString();
                }
                if (errno == 501179) {
                    showSecurityDialog(error, entity, response, throwable, call);
                    json.remove("error");
                    return;
                }
            }

            handleResponse(entity, response, throwable, call);
        }
    }

    private void handleResponse(T entity, Response<?> response, Throwable throwable, HttpCall call) {
        // Any non-null entity counts as success whatever its errno, leaving business errors to
        // onResponse, which runs after either branch.
        if (entity != null) {
            onSuccess(entity, call);
        } else {
            if (throwable != null) {
                LogUtil.e(TAG, "request exception: " + call.request().url());
                LogUtil.e(TAG, getStackTraceString(throwable));
            }
            onError(throwable, call);
        }
        onResponse(entity, response, throwable);
    }

    /**
     * An empty error or an unreachable context skips the dialog and delivers the response through
     * handleResponse right away.
     */
    private void showSecurityDialog(String error, T entity, Response<?> response, Throwable throwable, HttpCall call) {
        final Context context = getContext();
        if (TextUtils.isEmpty(error) || context == null) {
            handleResponse(entity, response, throwable, call);
            return;
        }
        Intent intent = new Intent(context, SecurityDialog.class);
        intent.putExtra("extra_dialog_vo", error);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // 等待安全校验结果：1 重新发起请求，2 关闭当前页面
        PluginEventBus.register(new Runnable() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onSecurityResult(SecurityResultEvent event) {
                // Result "1" re-sends a clone of the call to this same adapter and skips delivery
                // of the current response.
                if ("1".equals(event.result)) {
                    call.clone().enqueue(LinkCallbackAdapter.this);
                } else if ("2".equals(event.result) && context instanceof Activity) {
                    ((Activity) context).finish();
                } else {
                    // Any other result, including "2" when the context is not an Activity,
                    // delivers the original response.
                    handleResponse(entity, response, throwable, call);
                }
                PluginEventBus.unregister(this);
            }

            @Override
            public void run() {
            }
        });
    }

    private void alertMessage(String msg) {
        // Dialog mode takes precedence and ignores showErrorToast, so if the dialog cannot be
        // shown nothing appears.
        if (mAlertUseDialog) {
            showNetDialog(msg);
        } else if (mShowErrorToast) {
            showNetToast(msg);
        }
    }

    /**
     * Returns "" when there is no application context. Subclasses can override it to change the
     * message used for non-Result entities.
     */
    protected String getAlertMessage() {
        return mGlobalContext == null ? "" : mGlobalContext.getString(R.string.error_load_data_failed);
    }

    @Override
    public void success(Response<T> response, HttpCall<T> call) {
        // Only this outcome passes the parsed body. The others pass a null entity, so
        // handleResponse sends them to onError.
        handleCallCancel(response.body(), null, null, call);
    }

    @Override
    public void noContent(Response<T> response, HttpCall<T> call) {
        // Status outcomes pass the raw response, which makes onResponse show the load-failure
        // message.
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void unauthenticated(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void clientError(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void serverError(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void networkError(IOException e, HttpCall<T> call) {
        // Transport failures pass the exception as the throwable, which onResponse maps to the
        // no-network message.
        handleCallCancel(null, null, e, call);
    }

    @Override
    public void unexpectedError(Throwable t, HttpCall<T> call) {
        handleCallCancel(null, null, t, call);
    }

    private void showNetToast(final String text) {
        if (mGlobalContext != null && !TextUtils.isEmpty(text)) {
            ToastUtil.toast(mGlobalContext, text);
        }
    }

    private void showNetDialog(final String text) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // A dialog needs an Activity that is not finishing; otherwise the message is dropped with
        // no toast fallback.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            DialogUtils.showDialog(new PluginDialogContext(activity, mGlobalContext),
                    text, R.drawable.icon_alert_prompt, null);
        }
    }

    public void sendLogoutBroadcast(int errCode, String tip) {
        if (mGlobalContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.cydetec.alliance.logout");
        intent.putExtra("info", errCode);
        intent.putExtra("data", tip);
        intent.putExtra("extra_package_name", mGlobalContext.getApplicationContext().getApplicationInfo().packageName);
        // Naming the receiver class as an explicit component in the app's own package delivers the
        // broadcast only to that receiver.
        intent.setComponent(new ComponentName(mGlobalContext.getApplicationContext().getApplicationInfo().packageName,
                "com.cydetec.link.login.receiver.AppEventReceiver"));
        mGlobalContext.sendBroadcast(intent);
    }

    private Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    public static void showUpdateDialog(final Context context, final String tip) {
        if (!(context instanceof Activity)) {
            return;
        }

        final Activity activity = (Activity) context;
        // The flag lives in the activity's Intent extras, so one update dialog shows per Intent.
        // onDismiss clears it so a later 91000 can prompt again.
        if (activity.getIntent().getBooleanExtra(EXTRA_SHOW_UPDATE_IN_NETWORK, false)) {
            // 同一个 Intent 不再弹多个框
            return;
        }
        activity.getIntent().putExtra(EXTRA_SHOW_UPDATE_IN_NETWORK, true);

        DialogUtils.showChoiceDialog(new PluginDialogContext(activity, context.getApplicationContext()),
                tip,
                R.string.update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the analytics bridge returns 1, the click ends here. Otherwise
                        // confirm sends the preview broadcast with errCode -1 and the original
                        // tip.
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        sendPreviewVerBroadcast(context.getApplicationContext(), -1, tip);
                    }
                },
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsEventsBridge.onDialogButtonClick(dialog, which);
                    }
                }
        ).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((Activity) context).getIntent().putExtra(EXTRA_SHOW_UPDATE_IN_NETWORK, false);
            }
        });
    }

    public static void sendPreviewVerBroadcast(Context context, int errCode, String tip) {
        // Used by the 39002 case in onResponse and by the update dialog's confirm button; a null
        // context sends nothing.
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.cydetec.alliance.preview");
        intent.putExtra("info", errCode);
        intent.putExtra("data", tip);
        intent.putExtra("extra_package_name", context.getApplicationContext().getApplicationInfo().packageName);
        intent.setComponent(new ComponentName(context.getApplicationContext().getApplicationInfo().packageName,
                "com.cydetec.link.login.receiver.AppEventReceiver"));
        context.sendBroadcast(intent);
    }

    private static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Writes the full trace, causes included, into a buffer so LogUtil can log it as one
        // string.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    private boolean isAuthFail(int errno) {
        // These three codes trigger the logout broadcast in onResponse. Any other nonzero errno
        // goes on to the remaining checks.
        return errno == 91001 ||
                errno == 39001 ||
                errno == 91004;
    }

}
