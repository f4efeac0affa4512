package com.cydetec.sdk.chatui.component.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选择要发送的位置：定位到当前位置，点"发送"返回位置与地图截图(extra_location_bean、extra_map_thumbnail_path、extra_map_level)
 */
public class ChooseLocationMapActivity extends ChatUiBaseActivity {
    private static final int MAP_LEVEL = 16;
    private MapView mMapView;
    private LocationClient mLocClient;
    private LocationBean mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        FrameLayout root = new FrameLayout(this);
        mMapView = new MapView(this, null);
        root.addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button send = new Button(this);
        send.setText(R.string.chatui_send);
        send.setOnClickListener(v -> sendLocation());
        root.addView(send, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(MAP_LEVEL));
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // the SDK's failure (no fix, no permission) has Double.MIN_VALUE coordinates: nothing to send
                if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                    return;
                }
                mLocation = new LocationBean();
                mLocation.lat = location.getLatitude();
                mLocation.lng = location.getLongitude();
                mLocation.address = location.getAddrStr();
                mLocation.name = location.getAddrStr();
                mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mLocation.lat, mLocation.lng)));
            }
        });
        mLocClient.start();
    }

    /**
     * Without a fix there is nothing to send, so the page stays open.
     */
    private void sendLocation() {
        if (mLocation == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("extra_map_level", MAP_LEVEL);
        data.putExtra("extra_map_thumbnail_path", saveMapThumbnail());
        data.putExtra("extra_location_bean", mLocation);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private String saveMapThumbnail() {
        int width = Math.max(mMapView.getWidth(), 1);
        int height = Math.max(mMapView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mMapView.draw(new Canvas(bitmap));
        File file = new File(getCacheDir(), "location_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        mLocClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }
}
