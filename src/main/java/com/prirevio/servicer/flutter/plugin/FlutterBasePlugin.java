/*
 * Answers Flutter calls on the base plugin channel with app data and native actions: user info,
 * location, app version, permissions, station id, address suggestions, call-state monitoring,
 * photo EXIF with reverse geocoding, logout and password change. onAttachedToEngine creates the
 * channel and stores the application context that the branches use. The activity comes from the
 * constructor and is cleared by the hosting page on destroy, so it may be null; it is only needed
 * to show the GPS dialog. Most replies are JSON strings built by GsonUtils, and location failures
 * send a zero-coordinate bean through success rather than an error.
 */
package com.prirevio.servicer.flutter.plugin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prirevio.m_servicer.activity.SplashActivity;
import com.prirevio.m_servicer.bean.SuggestionBean;
import com.prirevio.m_servicer.bean.WashStationBean;
import com.prirevio.m_servicer.dig.DigConstant;
import com.prirevio.m_servicer.exif.EXIFModel;
import com.prirevio.m_servicer.exif.EXIFUtils;
import com.prirevio.m_servicer.location.BDLocationManager;
import com.prirevio.m_servicer.location.GPSUtil;
import com.prirevio.m_servicer.manager.CallStateManager;
import com.prirevio.m_servicer.manager.LoginManager;
import com.prirevio.m_servicer.manager.PermissionManager;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.sharepreference.SPManager;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.GsonUtils;
import com.prirevio.m_servicer.utils.LibConfig;
import com.prirevio.m_servicer.utils.MapNeayBy;
import com.prirevio.m_servicer.utils.PermissionConstant;
import com.prirevio.m_servicer.utils.PermissionHepler;
import com.prirevio.servicer.flutter.bean.BDLocationBean;
import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.router2.Router;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.uc.BkLogin;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.core.IPasswordCallBack;
import com.cydetec.sdk.uc.params.PasswrodParam;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterBasePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * The Dart side must open its channel with this exact name.
     */
    private static final String pluginName = "beijia_servicer_base_plugin";

    /** MethodChannel */
    private MethodChannel methodChannel;
    /** Context */
    private Context mContext;

    /** Activity */
    @Nullable
    private Activity mActivity;

    /**
     * A null activity is allowed; then getUserLocation skips the GPS prompt.
     */
    public FlutterBasePlugin(@Nullable Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Called from the hosting activity's onDestroy.
     */
    public void clearActivity() {
        this.mActivity = null;
    }

    @Override
    public void onAttachedToEngine(@NonNull final FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The context stored here is the application context, which the call branches and the
        // later password reset use.
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), pluginName);
        mContext = flutterPluginBinding.getApplicationContext();
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull final FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The handler is unregistered before the channel is dropped, so later messages on this
        // name reach no handler.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onMethodCall(@NonNull final MethodCall call, @NonNull MethodChannel.Result result) {
        // Any method name not listed below is answered with notImplemented.
        String method = call.method;
        switch (method) {
            // cancel replies to Flutter with an empty string, as the other calls without a value do.
            case "cancel":
                result.success("");
                break;
            case "getUserInfo":
                result.success(GsonUtils.toJsonString(SpUserInfoUtil.getStaffInfo()));
                break;
            case "getUserLocation":
                // StringBuffer and the map are captured by the lambdas below and gather the
                // failure text for the single event posted on failure.
                StringBuffer errorMsg = new StringBuffer();
                HashMap<String, Object> extraMap = new HashMap<>();
                // Without a context no location request is made: Flutter gets the zero bean, and
                // the failure is posted as an event and logged.
                if (null == mContext) {
                    onBdLocationError(result);
                    errorMsg.append("mContext 为空");
                    extraMap.put("errorMsg", errorMsg.toString());
                    DigConstant.postEvent("81487", "beijia_app_jiafu", "beijia_order_sign_in_page", extraMap);
                    KeLog.release(1, 1, "Location", "getUserLocation:\n" + errorMsg.toString());
                } else {
                    // The body runs only once the location permission is granted.
                    PermissionHepler.requestLocation(mContext, "定位", () -> {
                        try {
                            boolean isGPSOpen = PermissionHepler.hasGps(mContext);
                            //打开gps交互
                            if (!isGPSOpen && mActivity != null) {
                                // The dialog only prompts; the location request below goes ahead
                                // whether or not GPS gets switched on.
                                PermissionHepler.askPermissionDialog(false, 1, mActivity, "开启定位", "开启位置服务，获取精准定位"
                                        , null, null);
                            }

                            //定位未打开
                            if (!isGPSOpen ||
                                    !LjPermissionUtil.hasPermission(mContext, PermissionConstant.LOCATION)
                            ) {
                                // A missing GPS or permission is only recorded here; if the fix
                                // later fails, this note is sent along with the event.
                                errorMsg.append("未打开定位权限或GPS权限").append("\n");
                                KeLog.release(1, 1, "Location", "getUserLocation:\n" + "未打开定位权限或GPS权限");
                            }

                            // A new client is made for each call and stopped in the callback once
                            // the first location arrives.
                            LocationClient client = new LocationClient(mContext.getApplicationContext());
                            BDLocationManager.getBDLocation(client, 0, bdLocationGibbon -> {
                                client.stop();
                                // A null location or a coordinate equal to Double.MIN_VALUE counts
                                // as no fix. For example, a fix of 39.9, 116.4 is sent as JSON,
                                // while a MIN_VALUE longitude gives the zero bean and an event.
                                if (bdLocationGibbon != null && bdLocationGibbon.getLongitude() != Double.MIN_VALUE
                                        && bdLocationGibbon.getLatitude() != Double.MIN_VALUE) {
                                    String bdLocationStr = GsonUtils.toJsonString(new BDLocationBean(bdLocationGibbon.getLatitude(),
                                            bdLocationGibbon.getLongitude(),
                                            bdLocationGibbon.getAddrStr(),
                                            bdLocationGibbon.getLocationDescribe()));
                                    KeLog.release(1, 1, "Location", "getUserLocation:\n" + bdLocationStr);
                                    result.success(bdLocationStr);
                                } else {
                                    onBdLocationError(result);
                                    errorMsg.append("定位无效");
                                    extraMap.put("errorMsg", errorMsg.toString());
                                    DigConstant.postEvent("81487", "beijia_app_jiafu", "beijia_order_sign_in_page", extraMap);
                                }
                            });
                            client.start();
                        } catch (Exception e) {
                            // Any exception during setup replies with the zero bean and reports
                            // the exception message as an event and a log.
                            onBdLocationError(result);
                            errorMsg.append(e.getMessage());
                            extraMap.put("errorMsg", errorMsg.toString());
                            DigConstant.postEvent("81487", "beijia_app_jiafu", "beijia_order_sign_in_page", extraMap);
                            KeLog.release(1, 1, "Location", "getUserLocation:\n" + e.getMessage());
                        }

                    });
                    // The inner break ends the case on the permission path, and the outer break
                    // ends it after the null-context branch.
                    break;
                }
                break;
            case "getAppVersion":
                result.success(AppUtil.getVersionName(mContext));
                break;
            case "getDebug":
                // Always "0".
                result.success("0");
                break;
            case "getChangeOrder":
                // The permission flag goes to Flutter as the string "1" or "0".
                result.success(PermissionManager.getInstance().isCanChangeOrder() ? "1" : "0");
                break;
            case "logOut":
                result.success("");
                logOut();
                break;
            case "accpteOk":
                // The arguments must be a map. Its toString form, not JSON, is put in the bundle,
                // and whatever the router call returns is sent back unchanged.
                final Map<String, Object> param = (Map<String, Object>) call.arguments;
                Bundle bundle = new Bundle();
                bundle.putString("bjservicer://flutter/params", param.toString());
                Object request = Router.create("bjservicer://app/accpte_ok")
                        .with(bundle)
                        .call();
                result.success(request);
                break;
            case "modifyPassword":
                modifyPassword(result);
                break;
            case "stationId":
                // Without a current station the reply is an empty string instead of an id.
                WashStationBean.ListBean washBean = WashManager.getInstance().getWashBean();
                if (washBean != null) {
                    result.success(washBean.getId());
                } else {
                    result.success("");
                }
                break;
            case "getSuggestionSearch":
                // A map argument with a "keywords" string is required; suggest receives null as
                // its first argument.
                final Map<String, Object> cityCode = (Map<String, Object>) call.arguments;
                String keywords = (String) cityCode.get("keywords");
                // Only onSuccess is overridden, and it replies with the suggestion bean as JSON.
                MapNeayBy.suggest(null, keywords, new MapNeayBy.SuggestCallBack() {
                    @Override
                    public void onSuccess(SuggestionBean response) {
                        String jsonString = GsonUtils.toJsonString(response);
                        result.success(jsonString);
                    }

                });
                break;
            case "getEvnType":
                // The router's return value is sent to Flutter as is.
                Object currentEvnType = Router.create("bjservicer://app/getcurrent/evntype")
                        .call();
                result.success(currentEvnType);
                break;
            case "startMonitoring":
                //开启电话监听功能
                if (LibConfig.getContext() != null) {
                    // The singleton is initialized before it gets this plugin's channel and starts
                    // listening; a reply is sent only when LibConfig has a context.
                    CallStateManager.getInstance().init(LibConfig.getContext());
                    CallStateManager.getInstance().setMethodChannel(methodChannel);
                    CallStateManager.getInstance().startListening();
                    result.success("");
                }
                break;
            case "cancelMonitoring":
                //停止监听电话状态
                if (LibConfig.getContext() != null) {
                    // init runs here too, so stopping does not depend on an earlier
                    // startMonitoring.
                    CallStateManager.getInstance().init(LibConfig.getContext());
                    CallStateManager.getInstance().stopListening();
                    result.success("");
                }
                break;
            case "getEXIF":
                // A map argument with a "path" string is required.
                final Map<String, Object> imagePath = (Map<String, Object>) call.arguments;
                String path = (String) imagePath.get("path");
                EXIFModel exifModel = EXIFUtils.getImagePhotoInfo(path);
                // A zero latitude or longitude counts as no location, and the model is returned
                // without an address.
                if (exifModel.getLongitude() != 0 && exifModel.getLatitude() != 0) {
                    // The photo's coordinates go through wgs2bd before the lookup; bd[0] is used
                    // as latitude and bd[1] as longitude.
                    double[] bd = GPSUtil.wgs2bd(exifModel.getLatitude(), exifModel.getLongitude());
                    // A new geocoder is made for each call and destroyed in the reverse-result
                    // callback after the reply.
                    GeoCoder geocode = GeoCoder.newInstance();
                    LatLng latLng = new LatLng(bd[0], bd[1]);
                    geocode.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        // Only a reverse lookup is started, so this callback stays empty.
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            // The address found is set on the model before serialization, so the
                            // reply carries both EXIF data and address.
                            exifModel.setAddress(reverseGeoCodeResult.getAddress());
                            result.success(GsonUtils.toJsonString(exifModel));
                            geocode.destroy();
                        }
                    });
                    geocode.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                } else {
                    result.success(GsonUtils.toJsonString(exifModel));
                }
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * The failure reply is a bean with 0, 0 and empty texts, sent as success, so Flutter must
     * check the coordinates to detect a failure.
     */
    private void onBdLocationError(@NonNull MethodChannel.Result result) {
        result.success(GsonUtils.toJsonString(new BDLocationBean(0, 0, "", "")));
    }

    /**
     * Asks for location permission, then starts a client and replies with a location bean once the
     * first fix arrives, stopping the client afterwards.
     */
    private void getLocation(@NonNull final MethodChannel.Result result) {
        PermissionHepler.requestLocation(mContext, "登录", new PermissionHepler.OnRequestResultListener() {
            @Override
            public void onGranted() {
                try {
                    LocationClient client = new LocationClient(mContext);
                    client.start();
                    BDLocationManager.getBDLocation(client, 0, bdLocationGibbon -> {
                        // Here a zero coordinate, not Double.MIN_VALUE, marks a missing fix, and
                        // the address texts are kept even then.
                        if (bdLocationGibbon.getLatitude() != 0 && bdLocationGibbon.getLongitude() != 0) {
                            result.success(GsonUtils.toJsonString(new BDLocationBean(bdLocationGibbon.getLatitude(),
                                    bdLocationGibbon.getLongitude(),
                                    bdLocationGibbon.getAddrStr(),
                                    bdLocationGibbon.getLocationDescribe())));
                        } else {
                            result.success(GsonUtils.toJsonString(new BDLocationBean(0,
                                    0,
                                    bdLocationGibbon.getAddrStr(),
                                    bdLocationGibbon.getLocationDescribe())));
                        }
                        client.stop();
                    });
                } catch (Exception e) {

                }

            }
        });

    }

    private void logOut() {
        // Logout runs with the application context stored at attach time.
        LoginManager.getInstance().logOut(mContext);
    }

    /**
     * Opens the password change for the stored staff mobile. Success replies true and resets the
     * app; cancel replies false.
     */
    private void modifyPassword(@NonNull MethodChannel.Result result) {
        BkLogin.getInstance()
                .modifyPassword(mContext, new PasswrodParam(2, SpUserInfoUtil.getStaffInfo().mobile, "employee"), new IPasswordCallBack() {
                    @Override
                    public void onSuccess(PasswordResult passwordResult) {
                        result.success(true);
                        // After success the session is torn down in order: notifications, IM,
                        // push, login pages and stored preferences.
                        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        ChatUiSdk.closeIM();
                        PushManager.getInstance().unSubscribePush();
                        BkLogin.getInstance().quitLoginPage();
                        BkLogin.getInstance().quitLoginPage();
                        SPManager.getInstance().clearAll();
                        Intent intent = new Intent(LibConfig.getContext(), SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // NEW_TASK with CLEAR_TASK removes the existing activities, so the app
                        // restarts from the splash screen with the wiped preferences.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        LibConfig.getContext().startActivity(intent);
                    }

                    @Override
                    public void onCancle() {
                        result.success(false);
                    }
                });
    }
}
