// Stand-in for the Baidu map SDK (not served by Maven Central): only the members the IM location
// screen calls. It draws no map tiles; it keeps the map state the screen sets.
// The view shows the map centre's coordinates as text.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);
    private final TextView mCenterText;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterText = new TextView(context);
        mCenterText.setGravity(Gravity.CENTER);
        addView(mCenterText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    void refresh() {
        mCenterText.setText(mMap.center == null ? ""
                : String.format(Locale.US, "%.6f, %.6f", mMap.center.latitude, mMap.center.longitude));
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
