/*
 * Base for the visual mapping screens: it hides the shared floating window while one of these
 * screens is in the foreground and shows it again once the screen pauses.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.ui.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.visualmapping.internal.view.FloatingWindowManager;

public abstract class VisualMappingBaseActivity extends AppCompatActivity {
    /**
     * Tag comes from the runtime subclass name, so each screen logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    public <T extends View> T findView(int id) {
        return ViewHelper.findView(this, id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatingWindowManager.getInstance().hideFloatingView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FloatingWindowManager.getInstance().showFloatingView();
    }
}
