package com.ke.flutter.flutter_error_ui_plugin;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the plug-in needs no R class.
 */
final class Utils {

    static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
