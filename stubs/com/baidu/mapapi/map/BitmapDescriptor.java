// Stand-in for the Baidu map SDK (not served by Maven Central): only the members the IM location
// screen calls. It draws no map tiles; it keeps the map state the screen sets.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
