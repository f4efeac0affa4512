/*
 * Client that stores posts in DbCache and leaves uploading to two triggers. One is a fixed 10 s
 * delay scheduled through HomeDelayedSendEventManager. The other, when enabled in the constructor,
 * is the upload events from UpLoadEventManager, which upload straight from the database. Before
 * storing, policies 1 and 3 fill in network provider, Wi-Fi state and user identity on items that
 * lack them.
 */
package com.cydetec.common.dig;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.ljlog.protocol.KeLog;

import java.util.List;

import okhttp3.Interceptor;

/**
 * 首页上传
 */
public class DigHomeSendApiClient extends DigApiClient implements UpLoadEventManager.UpLoadEventCallback {

    private Context mContext;
    private int mUploadPolicy;
    private static final String TAG = DigHomeSendApiClient.class.getSimpleName();
    private long mDelayedTime = 10 * 1000L;

    /**
     * When false, the constructor skips registering with UpLoadEventManager, so onUpLoadEvent is
     * not called for this client.
     */
    private boolean mUpLoadDataFlag;

    public DigHomeSendApiClient(Context context, List<Interceptor> interceptors, DigConfig digConfig) {
        // The three-argument form turns upload events on.
        this(context, interceptors, digConfig, true);
    }

    public DigHomeSendApiClient(Context context, List<Interceptor> interceptors, DigConfig digConfig, boolean isUpLoadDataForAccUpLoadEvent) {
        super(interceptors, digConfig);
        Objects.requireNonNull(context);
        if (context instanceof Application) {
            mContext = context;
        } else {
            mContext = context.getApplicationContext();
        }
        // The same policy is set on stored wrappers and used for uploads.
        mUploadPolicy = DigUtils.getUploadPolicyByServerType(digConfig.getServerType());
        mUpLoadDataFlag = isUpLoadDataForAccUpLoadEvent;
        DbCache.getInstance().init(mContext);
        // sendData schedules its upload through this manager, which needs the client's upload setup.
        HomeDelayedSendEventManager.getInstance().init(interceptors, digConfig);
        if (mUpLoadDataFlag) {
            UpLoadEventManager.getInstance().init(mContext);
            UpLoadEventManager.getInstance().registerEventCallBack(this);
        }

        KeLog.release(1, 3, "lib_dig", "DigHomeSendApiClient Instantiation success");
    }

    @Override
    public void storeData(DataWrapper wrapper) {
        if (!init) {
            Log.e(TAG, "DigHomeSendApiClient has not been initialized");
            return;
        }
        wrapper.mUpLoadPolicy = mUploadPolicy;
        // 补全网络运营商、是否wifi及用户标识
        if (mUploadPolicy == 1 || mUploadPolicy == 3) {
            Context context = ContextHolder.appContext();
            // Only empty fields are filled, so values set by the caller survive.
            for (DigPostItemData digPostItemData : wrapper.mPrivateData) {
                if (TextUtils.isEmpty(digPostItemData.getNetProvider())) {
                    digPostItemData.setNetProvider(DigUtils.getNetworkProvider(context));
                }
                if (TextUtils.isEmpty(digPostItemData.getIsWifi())) {
                    // Stored as the string "1" on Wi-Fi, otherwise "0".
                    digPostItemData.setIsWifi("" + (NetworkUtil.getConnectionType(context) == ConnectivityManager.TYPE_WIFI ? 1 : 0));
                }
                if (TextUtils.isEmpty(digPostItemData.getDistinctId())) {
                    // The login id is preferred; the distinct id is used only when there is no
                    // login id.
                    String identity = MySensorsDataAPI.getInstance().getLoginId();
                    if (TextUtils.isEmpty(identity)) {
                        identity = MySensorsDataAPI.getInstance().getDistinctId();
                    }
                    digPostItemData.setDistinctId(identity);
                }
            }
        }
        // Saved after enrichment so the filled fields are persisted with the items.
        DbCache.getInstance().saveAllData(wrapper);
    }

    @Override
    public void sendData() {
        if (!init) {
            Log.e(TAG, "DigHomeSendApiClient has not been initialized");
            return;
        }
        // The delay is fixed at 10 s. HomeDelayedSendEventManager then uploads what is stored;
        // an upload-event broadcast (onUpLoadEvent) uploads at once.
        HomeDelayedSendEventManager.getInstance().delayedSend(mDelayedTime);
    }

    private void sendDataInternal() {
        // Passes true where the delayed client passes false.
        DigUtils.uploadDatafromDB(mUploadPolicy,mUploadApi,true);

    }

    //收到上传事件时，从数据库读取数据上传
    @Override
    public void onUpLoadEvent() {
        sendDataInternal();
    }

}
