// Stand-in of the Flutter engine (not served): the surface a Flutter page would be drawn on. Nothing
// draws into it here.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    public FlutterSurfaceView(Context context) {
        super(context);
    }
}
