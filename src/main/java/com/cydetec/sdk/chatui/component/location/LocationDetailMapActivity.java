/*
 * Shows a shared location on a map with its name and address, and can start navigation from the
 * device's current position to it. onCreate makes sure the map SDK is initialized, reads the
 * target from extras built by buildIntentExtras, and finishes at once if they are incomplete.
 * initView, initData and setListener must then run in that order, since each uses what the
 * previous one set up. A LocationClient feeds fixes to MyLocationListenner, which stores the
 * latest origin and stops updates after each good fix; onResume restarts updates and onPause stops
 * them. BaiduSDKReceiver, registered in getData and unregistered in onDestroy, shows a toast on
 * key-check and network errors from the map SDK.
 */
package com.cydetec.sdk.chatui.component.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;

public class LocationDetailMapActivity extends ChatUiBaseActivity implements View.OnClickListener {
    /**
     * Keys shared by buildIntentExtras and getData.
     */
    private static final String EXTRA_MAP_LEVEL = "extra_map_level";
    private static final String EXTRA_MAP_LOCATION = "extra_map_location";

    /**
     * 地图控件
     */
    private MapView mapview;
    private BaiduMap mBaiduMap;
    /**
     * 当前地址位置
     */
    private String address;
    /**
     * Target coordinates read from the LocationBean; getData treats an exact 0.0 as missing.
     */
    private double latitude, longtitude;
    /**
     * Origin taken from the latest fix; both still 0 means no fix yet, which onClick uses to defer
     * navigation.
     */
    private double fromLat = 0, fromLng = 0;
    private String fromAddress;
    /**
     * 控件
     */
    private TextView tv_address, tv_name;
    private TextView btn_nagivation;
    private ImageView iv_re_location;
    private LatLng mLoactionLatLng;

    /**
     * 定位
     */
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Set by the relocate button so that the next fix also moves the map onto the device position.
     */
    private boolean isManualLoc;
    /**
     * Set when navigation is requested before any fix; the listener opens navigation and clears
     * it.
     */
    private boolean isNavigationPending;
    private BaiduSDKReceiver mBaiduReceiver;
    private LocationBean locationBean = null;
    private int level;

    /**
     * Callers put this bundle in the launching intent; when the level is absent, getData falls
     * back to 19.
     */
    public static Bundle buildIntentExtras(int mapLevel, LocationBean bean) {
        Bundle params = new Bundle();
        params.putInt(EXTRA_MAP_LEVEL, mapLevel);
        params.putParcelable(EXTRA_MAP_LOCATION, bean);
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext throws IllegalStateException while the map SDK is uninitialized, so it is
        // initialized here with the application context before setContentView inflates the
        // MapView.
        try {
            BMapManager.getContext();
        } catch (IllegalStateException e) {
            Logg.e(TAG, "BMapManager.getContext() exception", e);
            SDKInitializer.initialize(getApplicationContext());
        }
        setContentView(R.layout.chatui_activity_location_detail);
        // On incomplete extras the activity finishes, and the return keeps the view and map setup
        // from running.
        if (!getData()) {
            finish();
            return;
        }
        initView();
        initData();
        setListener();
    }

    private boolean getData() {
        // The receiver is registered before the bean check, so it is registered even when onCreate
        // finishes early; onDestroy unregisters it in both cases.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

        level = getIntent().getIntExtra(EXTRA_MAP_LEVEL, 19);
        locationBean = getIntent().getParcelableExtra(EXTRA_MAP_LOCATION);
        if (locationBean == null) {
            return false;
        }
        latitude = locationBean.lat;
        longtitude = locationBean.lng;
        address = locationBean.address;
        // Zero latitude, zero longitude or an empty address fails; for example lat 31.2, lng 0.0
        // returns false.
        return latitude != 0.0 && longtitude != 0.0 && !TextUtils.isEmpty(address);
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_location_name);
        tv_address = (TextView) findViewById(R.id.tv_location_address);
        btn_nagivation = (TextView) findViewById(R.id.btn_navigation);
        iv_re_location = (ImageView) findViewById(R.id.iv_location);

        mapview = (MapView) findViewById(R.id.bmapView);

        TextView topmssage = (TextView) findView(R.id.base_title_center_title);
        topmssage.setText(R.string.chatui_location_message);
        findView(R.id.base_title_action_back).setOnClickListener(this);
    }

    private void initData() {
        mBaiduMap = mapview.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapview.setPadding(10, 0, 0, 10);
        // 屏蔽 logo 、缩放控件、比例尺
        View child = mapview.getChildAt(1);
        if (child instanceof ImageView || child instanceof ZoomControls) {
            child.setVisibility(View.INVISIBLE);
        }
        mapview.showScaleControl(false);
        mapview.showZoomControls(false);

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(level);
        mBaiduMap.setMapStatus(msu);

        // 定位
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);

        LocationClientOption locationOption = new LocationClientOption();
        // Fixes arrive in bd09ll coordinates every 30000 ms with an address, which becomes
        // fromAddress; the listener stops the client after each good fix, though.
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(30000);
        locationOption.setIsNeedAddress(true);
        mLocClient.setLocOption(locationOption);
        mBaiduMap.setMyLocationEnabled(true);

        // The target is marked and centered now; the first device fix is only requested later, in
        // onResume.
        showMap(latitude, longtitude);
        String name = locationBean.name;
        // The name falls back to the address when it is empty or equals the placeholder
        // current-address string.
        if (TextUtils.isEmpty(name) || getString(R.string.chatui_now_address).equals(name)) {
            name = address;
        }
        tv_name.setText(name);
        tv_address.setText(address);
    }

    private void showMap(double latitude, double longitude) {
        mLoactionLatLng = new LatLng(latitude, longitude);
        addMarker(mLoactionLatLng);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mLoactionLatLng);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        iv_re_location.setOnClickListener(this);
        btn_nagivation.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {return;}
        if (v.getId() == R.id.btn_navigation) {// 导航
            // Navigation starts from the last fix; before any fix it opens when the first fix arrives.
            isNavigationPending = fromLat == 0 && fromLng == 0;
            // Location is restarted even when an origin exists, so the stored origin is refreshed
            // for later taps.
            startLocation();
            if (!isNavigationPending) {
                MapUtils.goToNavigation(LocationDetailMapActivity.this,
                        fromLat, fromLng, fromAddress, latitude, longtitude, address);
            }
        } else if (v.getId() == R.id.base_title_action_back) {// 后退
            this.finish();
        } else if (v.getId() == R.id.iv_location) {// 点击定位
            // The relocate button only flags the request; recentering happens when the fix
            // arrives.
            isManualLoc = true;
            startLocation();

        }
    }

    @Override
    protected void onPause() {
        if (mapview != null) {
            mapview.onPause();
        }
        // Stopping here keeps fixes and toasts from arriving while the activity is not visible.
        stopLocation();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapview != null) {
            mapview.onResume();
        }
        // onResume follows onCreate, so the client exists by then; this is what triggers the first
        // fix.
        startLocation();
        super.onResume();
    }

    private void startLocation() {
        if (mLocClient != null) {
            mLocClient.start();
        }
    }

    private void stopLocation() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Each teardown step checks for null, since onCreate may have finished before the map and
        // client were set up.
        stopLocation();
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mapview != null) {
            mapview.onDestroy();
        }
        // Matches the registerReceiver call in getData, which runs before any early finish.
        unregisterReceiver(mBaiduReceiver);
        super.onDestroy();
    }

    private void addMarker(LatLng latLng) {
        // Clearing removes every overlay, so the map holds one marker at a time.
        mBaiduMap.clear();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.chatui_icon_my_location);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap.recycle();
        OverlayOptions ooA = new MarkerOptions().position(latLng).icon(des).zIndex(4)
                .draggable(true);
        mBaiduMap.addOverlay(ooA);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result, the SDK's failure (no fix, no permission: Double.MIN_VALUE coordinates)
            // or a torn-down map view shows a failure toast and leaves the previous origin unchanged.
            if (location == null || mapview == null || location.getLatitude() == Double.MIN_VALUE
                    || location.getLongitude() == Double.MIN_VALUE) {
                ToastUtil.toast(getBaseContext(), R.string.chatui_location_failed);
                return;
            }
            // The fix radius is passed as accuracy along with the coordinates for the
            // device-location layer.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            fromLat = location.getLatitude();
            fromLng = location.getLongitude();
            fromAddress = location.getAddrStr();
            Logg.d(TAG, "------定位成功:" + fromAddress);
            LatLng ll = new LatLng(fromLat, fromLng);
            // Updates stop after each good fix, so later fixes come only from explicit
            // startLocation calls.
            stopLocation();
            // 默认点了定位按钮才需要定位
            if (isManualLoc) {
                isManualLoc = false;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            // A deferred navigation request opens now, with the origin just stored.
            if (isNavigationPending) {
                isNavigationPending = false;
                MapUtils.goToNavigation(LocationDetailMapActivity.this,
                        fromLat, fromLng, fromAddress, latitude, longtitude, address);
            }
        }
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added in getData are registered; any other action is ignored.
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.chatui_network_error);
            String st2 = getResources().getString(R.string.chatui_please_check);
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                ToastUtil.toast(context, st2);
            } else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
                ToastUtil.toast(context, st1);
            }
        }
    }
}
