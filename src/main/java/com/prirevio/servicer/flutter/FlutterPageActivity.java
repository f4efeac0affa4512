/*
 * A Flutter page activity that registers the network and base plugins on its engine after
 * creation. On destroy it drops the base plugin's reference to this activity.
 */
package com.prirevio.servicer.flutter;

import android.os.Bundle;

import com.prirevio.servicer.flutter.plugin.FlutterBasePlugin;
import com.prirevio.servicer.flutter.plugin.FlutterNetPlugin;
import com.ke.flutterrunner.app.RunnerFlutterActivity;

public class FlutterPageActivity extends RunnerFlutterActivity {
    private FlutterBasePlugin mFlutterBasePlugin;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPlugins();
    }

    protected void initPlugins() {
        getFlutterEngine().getPlugins().add(new FlutterNetPlugin());

        mFlutterBasePlugin = new FlutterBasePlugin(this);
        getFlutterEngine().getPlugins().add(mFlutterBasePlugin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Afterwards the base plugin skips steps that need an activity instead of touching a
        // destroyed one.
        mFlutterBasePlugin.clearActivity();
    }
}
