/*
 * Client that stores each post in DbCache and uploads it after a delay of 5 to 15 seconds.
 * postMethod or postInTime sets the delay, the base class stores the wrapper tagged with the
 * upload policy, and sendData asks DelayedSendEventManager to fire after mDelayedTime. When it
 * fires, onDelayedSendEvent flushes the buffered data to the database and then uploads from there.
 */
package com.cydetec.common.dig;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cydetec.ljlog.protocol.KeLog;

import java.util.List;

import okhttp3.Interceptor;

/**
 * 支持延迟上传
 */
public class DigDelayedSendApiClient extends DigApiClient implements DelayedSendEventManager.DelayedSendEventCallback {


    private Context mContext;
    private int mUploadPolicy;
    private static final String TAG = DigDelayedSendApiClient.class.getSimpleName();

    private static final long MIN_DELAYED_TIME = 5000L;
    private static final long MAX_DELAYED_TIME = 15000L;
    /**
     * Read by sendData, so postInTime must set it before super.postMethod leads to the send.
     */
    private long mDelayedTime;//最长15s,最短5s,默认10s

    public DigDelayedSendApiClient(Context context, List<Interceptor> interceptors, DigConfig digConfig) {
        super(interceptors, digConfig);
        if (context instanceof Application) {
            mContext = context;
        } else {
            mContext = context.getApplicationContext();
        }
        // Derived from the server type and used both on stored wrappers and for uploads, so
        // storing and sending agree on the policy.
        mUploadPolicy = DigUtils.getUploadPolicyByServerType(digConfig.getServerType());
        DbCache.getInstance().init(mContext);
        DelayedSendEventManager.getInstance().registerEventCallBack(this);
        KeLog.release(1, 3, "lib_dig", "DigDelayedSendApiClient Instantiation success");
    }

    @Override
    public void storeData(DataWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        if (!init) {
            Log.e(TAG, "DigDelayedSendApiClient has not been initialized");
            return;
        }
        wrapper.mUpLoadPolicy = mUploadPolicy;
        DbCache.getInstance().saveAllData(wrapper);
        KeLog.release(1, 3, "lib_dig", "DigDelayedSendApiClient storeData");
    }

    @Override
    public void postMethod(List<DigPostItemData> dataList, DigCallBack callBack, DigParams digParamsBuilder) {
        // The Map overload of the base class also lands here, so it always uses the 10 s delay.
        this.postInTime(dataList, callBack, digParamsBuilder, 10 * 1000);
    }

    public void postInTime(List<DigPostItemData> dataList, DigCallBack callBack, DigParams digParamsBuilder, long delayedTime) {

        // Example: 3000 becomes 5000, 20000 becomes 15000, and 8000 stays 8000.
        if (delayedTime < MIN_DELAYED_TIME) {
            mDelayedTime = MIN_DELAYED_TIME;
        } else if (delayedTime > MAX_DELAYED_TIME) {
            mDelayedTime = MAX_DELAYED_TIME;
        } else {
            mDelayedTime = delayedTime;
        }
        super.postMethod(dataList, callBack, digParamsBuilder);
    }

    @Override
    public void sendData() {
        if (!init) {
            Log.e(TAG, "DigDelayedSendApiClient has not been initialized");
            return;
        }
        DelayedSendEventManager.getInstance().delayedSend(mDelayedTime);
        KeLog.release(1, 3, "lib_dig", "DigDelayedSendApiClient start storeData:");
    }

    private void sendDataInternal() {
        DigUtils.uploadDatafromDB(mUploadPolicy,mUploadApi,false);
    }

    @Override
    public void onDelayedSendEvent() {
        // The upload runs on both success and error, so a failed buffer flush still sends whatever
        // the database already holds.
        DbCache.getInstance().saveDiffDataInBuffer(new DbCache.SaveDiffDataListener() {
            @Override
            public void onSaveDataSuccess() {
                sendDataInternal();
            }

            @Override
            public void onSaveDataError() {
                sendDataInternal();
            }
        });

    }
}
