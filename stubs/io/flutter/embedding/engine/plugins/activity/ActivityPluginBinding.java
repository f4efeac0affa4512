// Stand-in of the Flutter engine (not served): what an ActivityAware plug-in gets on attaching.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
