// Stand-in of the Flutter engine (not served): how a host activity attaches an engine's plug-ins to
// itself and detaches them.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityControlSurface {
    void attachToActivity(Activity activity);

    void detachFromActivity();
}
