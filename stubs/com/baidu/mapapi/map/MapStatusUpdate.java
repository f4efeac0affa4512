// Stand-in for the Baidu map SDK (not served by Maven Central): only the members the IM location
// screen calls. It draws no map tiles; it keeps the map state the screen sets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
