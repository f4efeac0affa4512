/*
 * Debug check that fails loudly when a click event has no uicode. If the event bean's mUiCode is
 * set it returns at once. Otherwise it shows a toast and logs the event, the activity state, the
 * clicked view's id info and its context. It then saves a PNG of the root view to the app's
 * external files directory and throws IllegalStateException.
 */
package com.cydetec.sdk.analytics.internal.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class NullPageIdDebugger {
    private static final String TAG = "NullPageIdDebugger";

    public static void checkOnClickEvent(AnalyticsEventBean eventBean, View view) {
        if (eventBean.mUiCode != null) {
            return;
        }
        Context context = view.getContext();
        Toast.makeText(context, "uicode is null, see log for more detail", Toast.LENGTH_SHORT).show();
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.e(TAG, "EventInfo: " + eventBean);
            LJAnalyticsLog.e(TAG, "ActivityStateManager: " + ActivityStateManager.getInstance().getActivityState());
            LJAnalyticsLog.e(TAG, "Clicked View: " + ViewIdExtractor.getViewIdInfo(view));
            LJAnalyticsLog.e(TAG, "View Context: " + context);
        }
        // The screenshot is taken before the throw, so the capture is written even though the
        // exception stops the caller.
        takeScreenshot(context, view);

        throw new IllegalStateException("uicode is null, see log for more detail");
    }

    private static void takeScreenshot(Context context, View view) {
        try {
            // The file name carries the current local time; getExternalFilesDir(null) is the
            // app-specific external directory.
            File f = new File(context.getExternalFilesDir(null),
                    "uicode_bug_" + DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date()) + ".png");
            View v = view.getRootView();
            // The drawing cache is enabled only long enough to copy it into a new bitmap, so the
            // copy stays usable after the cache is disabled.
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            FileOutputStream fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.e(TAG, "screenshot saved to " + f.getAbsolutePath());
            }
        } catch (Throwable throwable) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "takeScreenshot e:" + throwable);
            }
        }
    }
}
