// Stand-in of the Flutter engine (not served): io.flutter.Log, only the members the project calls;
// it writes to android.util.Log.
package io.flutter;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }

    public static void wtf(String tag, String message) {
        android.util.Log.wtf(tag, message);
    }
}
