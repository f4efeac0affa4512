// Stand-in of the Flutter engine (not served): the registrar of the v1 embedding, which the plug-ins'
// registerWith methods take.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {

    interface Registrar {
        Activity activity();

        Context context();

        Context activeContext();

        BinaryMessenger messenger();
    }
}
