/*
 * Dimmed dialog with two buttons for one conversation: tv_concel sends a cancel request for the
 * conversation id through AmplifyApi and closes at once, and tv_consult only closes. The request
 * runs on the IM scheduler and its reply is handled on the main thread, where a success carrying a
 * message is toasted on the owner activity. dismiss unsubscribes mSubscriptions before closing.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.net.api.AmplifyApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatDataInfo;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AmplifyConcelDialog extends Dialog implements View.OnClickListener {
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private long mConvId;
    private static final String TAG = "AmplifyConcelDialog";

    /**
     * The owner activity is set here because the reply handler toasts through getOwnerActivity.
     */
    public AmplifyConcelDialog(Activity activity, long convId) {
        super(activity, R.style.chatui_dialog_dim);
        setOwnerActivity(activity);
        mConvId = convId;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_chat_amplify_concel_dialog);
        findViewById(R.id.tv_concel).setOnClickListener(this);
        findViewById(R.id.tv_consult).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        mSubscriptions.unsubscribe();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A return of 1 from the analytics bridge skips both buttons.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        int id = v.getId();
        if (id == R.id.tv_concel) {
            IMNetManager.getInstance().createApi(AmplifyApi.class).concelAmplify(mConvId)
                    .subscribeOn(IMExecutor.getIMScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse<ChatDataInfo>>() {
                        @Override
                        public void call(BaseResponse<ChatDataInfo> response) {
                            // Only a non-null response with errno 0 counts as success, and even
                            // then a toast appears only when data and its msg are present; any
                            // other reply gives no visible feedback.
                            if (response != null && response.errno == 0) {
                                Logg.i(TAG, "concelAmplify success :", response.data);
                                if (response.data != null) {
                                    ChatDataInfo data = response.data;
                                    if (!TextUtils.isEmpty(data.msg)) {
                                        ToastUtil.toast(getOwnerActivity(), data.msg);
                                    }
                                }
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Failures are only logged.
                            Logg.i(TAG, "concelAmplify error :", throwable);
                        }
                    });
            // Closing does not wait for the reply, which arrives after the dialog is gone.
            this.dismiss();
        } else if (id == R.id.tv_consult) {
            this.dismiss();
        }
    }
}
