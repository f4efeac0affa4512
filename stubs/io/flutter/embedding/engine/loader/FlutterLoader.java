// Stand-in of the Flutter engine (not served): there is no native engine library or Dart snapshot to
// load on this host, so initialization only marks the loader ready; the first engine or engine group
// does it. The app bundle path is the assets folder a Flutter app ships its Dart bundle in.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private static final String APP_BUNDLE_PATH = "flutter_assets";
    private volatile boolean initialized;

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return APP_BUNDLE_PATH;
    }
}
