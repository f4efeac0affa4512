// Stand-in for the Baidu map SDK (not served by Maven Central): only the members the IM location
// screen calls. It draws no map tiles; it keeps the map state the screen sets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mMapView;
    int mapType;
    float zoom = 12;
    LatLng center;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    final List<OverlayOptions> overlays = new ArrayList<>();

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom >= 0) {
            zoom = update.zoom;
        }
        mMapView.refresh();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mMapView.refresh();
    }

    public void clear() {
        overlays.clear();
        mMapView.refresh();
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        mMapView.refresh();
    }
}
