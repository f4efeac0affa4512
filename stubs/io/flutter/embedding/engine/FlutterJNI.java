// Stand-in of the Flutter engine (not served): the engine's native interface. No native engine runs
// here; it keeps what it is given.
package io.flutter.embedding.engine;

import android.content.res.AssetManager;

public class FlutterJNI {
    private AssetManager assetManager;
    private String assetBundlePath;

    public void updateJavaAssetManager(AssetManager assetManager, String assetBundlePath) {
        this.assetManager = assetManager;
        this.assetBundlePath = assetBundlePath;
    }
}
