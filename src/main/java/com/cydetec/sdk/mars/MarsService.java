/*
 * Runs the Mars networking stack for a Context. Construction registers a connectivity receiver
 * and, given a Bundle made by buildIntentExtras, initializes Mars with this object as its app, STN
 * and SDT callback. It then points Mars at the profile's long- and short-link servers and asks for
 * the long link to connect. The SSL-related overrides answer from the stored profile, and
 * onDestroy undoes construction.
 */
package com.cydetec.sdk.mars;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.log.Logg;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

public class MarsService extends MarsServiceImpl {

    private static final String TAG = "MarsService";

    private static final String PARAM_MARS_SERVICE_PROFILE = "param_mars_service_profile";
    private static final String PARAM_MARS_LONG_LINK_IDENTIFY = "param_mars_long_link_identify";

    /**
     * Registered in onCreate and unregistered in onDestroy, so each construction must be paired
     * with one onDestroy.
     */
    private BaseEvent.ConnectionReceiver mMarsConnectionReceiver = new BaseEvent.ConnectionReceiver();
    /**
     * Becomes true only after initMars finishes. It is negated for Mars.onCreate and decides
     * whether onDestroy calls Mars.onDestroy.
     */
    private boolean isMarsInitialized = false;
    private final Context mContext;
    private MarsServiceProfile mMarsServiceProfile;

    public MarsService(Context service, Bundle params) {
        this(service, params, null);
    }

    /**
     * The receiver is set before onCreate runs, so it is already in place when Mars is
     * initialized.
     */
    public MarsService(Context service, Bundle params, MarsMessageReceiver receiver) {
        super(service);
        mContext = service;
        setMessageReceiver(receiver);
        onCreate(params);
    }

    /**
     * Uses the same keys onCreate reads, so a Bundle from here is what the constructors expect;
     * either value may be null.
     */
    public static Bundle buildIntentExtras(MarsServiceProfile serviceProfile,
                                           MarsLongLinkIdentify longLinkIdentify) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_MARS_SERVICE_PROFILE, serviceProfile);
        bundle.putParcelable(PARAM_MARS_LONG_LINK_IDENTIFY, longLinkIdentify);
        return bundle;
    }

    public void onCreate(Bundle bundle) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mMarsConnectionReceiver, filter);

        // Without a bundle only the receiver is registered and Mars stays uninitialized, which
        // onDestroy tolerates.
        if (bundle != null) {
            MarsServiceProfile serviceProfile = bundle.getParcelable(PARAM_MARS_SERVICE_PROFILE);
            MarsLongLinkIdentify longLinkIdentify = bundle.getParcelable(PARAM_MARS_LONG_LINK_IDENTIFY);
            // Any Throwable, Errors included, is logged and swallowed, so construction succeeds
            // even when Mars setup fails partway; isMarsInitialized then stays false.
            try {
                initMars(serviceProfile, longLinkIdentify);
            } catch (Throwable e) {
                Logg.e(TAG, "initMars error", e);
            }
        }
        Logg.i(TAG, "mars service onCreate");
    }

    private void initMars(MarsServiceProfile profile, MarsLongLinkIdentify identify) {
        // With no profile nothing is set, and the SSL overrides keep the superclass answers.
        if (profile == null) {
            Logg.d(TAG, "init mars error,profile is null");
            return;
        }
        mMarsServiceProfile = profile;
        if (identify != null) {
            setMarsLongLinkIdentify(identify);
        }

        AppLogic.setCallBack(this);
        StnLogic.setCallBack(this);
        SdtLogic.setCallBack(this);

        // Initialize the Mars PlatformComm
        Mars.init(mContext, new Handler(Looper.getMainLooper()));

        // long link server address
        StnLogic.setLonglinkSvrAddr(mMarsServiceProfile.longLinkHost, mMarsServiceProfile.longLinkPorts);

        // short link server port
        StnLogic.setShortlinkSvrAddr(mMarsServiceProfile.shortLinkPort);

        StnLogic.setClientVersion(mMarsServiceProfile.productID);

        // Passes true on the first initialization of this object.
        Mars.onCreate(!isMarsInitialized);
        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();
        isMarsInitialized = true;
    }

    /**
     * check if ssl for long connection is enabled
     */
    @Override
    public boolean isSSLEnable() {
        return mMarsServiceProfile != null ? mMarsServiceProfile.isSSLEnable : super.isSSLEnable();
    }

    /**
     * check ssl certificate for long connection
     */
    @Override
    public boolean tlsCheckCrt() {
        return mMarsServiceProfile != null ? mMarsServiceProfile.isCheckCrt : super.tlsCheckCrt();
    }

    /**
     * custom encrypt and decrypt
     */
    @Override
    public boolean shouldReplaceReadWriteImpl() {
        // Follows the same isSSLEnable flag, so enabling SSL in the profile also turns on the
        // replaced read/write path.
        return mMarsServiceProfile != null ? mMarsServiceProfile.isSSLEnable : super.shouldReplaceReadWriteImpl();
    }

    public void onDestroy() {
        // Cleared first, so later SSL queries fall back to the superclass.
        mMarsServiceProfile = null;
        mContext.unregisterReceiver(mMarsConnectionReceiver);
        release();
        if (isMarsInitialized) {
            Mars.onDestroy();
        }
        Logg.i(TAG, "mars service onDestroy");
    }
}
