// Stand-in of the Flutter engine (not served): the view shown until Flutter draws its first frame;
// with no Dart running here, it stays.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface SplashScreen {
    View createSplashView(Context context, Bundle savedInstanceState);
}
