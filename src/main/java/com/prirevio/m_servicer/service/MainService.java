package com.prirevio.m_servicer.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.prirevio.m_servicer.bean.LocationBean;
import com.prirevio.m_servicer.location.BDLocationManager;
import com.prirevio.m_servicer.location.LocationManager;
import com.prirevio.m_servicer.net.LocationApi;
import com.prirevio.m_servicer.sharepreference.SpConfigUtil;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.GsonUtils;

import retrofit2.Response;

/**
 * The app's background work, given by the "type" extra of the start intent:
 * {@link #TYPE_CANCEL_ALL_NOTIFICATION} cancels all of the app's notifications;
 * {@link #TYPE_UPLOAD_LOCATION} starts the location report: every upLocationRate seconds (the
 * setting) while a staff member is logged in and {@link LocationManager#isCanUploading()}, the
 * location is taken and uploaded, and the reason is recorded when that fails.
 */
public class MainService extends Service {
    public static final int TYPE_CANCEL_ALL_NOTIFICATION = 2023;
    public static final int TYPE_UPLOAD_LOCATION = 2024;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClient mLocationClient;
    private int mUploadRate;

    private final Runnable mUploadLocation = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, mUploadRate * 1000L);
            uploadLocation();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type = intent == null ? 0 : intent.getIntExtra("type", 0);
        if (type == TYPE_CANCEL_ALL_NOTIFICATION) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } else if (type == TYPE_UPLOAD_LOCATION) {
            mUploadRate = SpConfigUtil.GetUploadLocationInterval();
            mHandler.removeCallbacks(mUploadLocation);
            if (mUploadRate > 0) {
                mHandler.post(mUploadLocation);
            }
        }
        if (mUploadRate <= 0) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void uploadLocation() {
        if (SpUserInfoUtil.getLoginInfo() == null) {
            LocationManager.getInstance().changeReason(LocationManager.LOGIN_INFO_ERROR);
            return;
        }
        if (!LocationManager.getInstance().isCanUploading()) {
            return;
        }
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
        }
        BDLocationManager.getBDLocation(mLocationClient, 0, location -> {
            mLocationClient.stop();
            if (location == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                LocationManager.getInstance().changeReason(LocationManager.BAIDU_ERROR);
                return;
            }
            upload(location);
        });
    }

    private void upload(BDLocation location) {
        ServiceGenerator.createService(LocationApi.class)
                .upLoadLocationInfo(location.getAddrStr(), location.getLocationDescribe(),
                        String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))
                .enqueue(new LinkCallbackAdapter<Result>(getApplicationContext(), false, false) {
                    @Override
                    public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        if (entity == null || entity.errno != 0) {
                            LocationManager.getInstance().changeReason(LocationManager.NET_ERROR);
                            return;
                        }
                        LocationManager.getInstance().changeReason(LocationManager.OK);
                        LocationBean answer = GsonUtils.toObject(GsonUtils.toJsonString(entity.data), LocationBean.class);
                        LocationManager.getInstance().upDateTime(answer == null ? 0 : answer.serverTime);
                    }
                });
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mUploadLocation);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
