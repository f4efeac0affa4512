/*
 * Connects the Flutter runner library to the app's router. init registers a delegate with the
 * runner. When Flutter asks to open a page, the delegate decodes the URL's query, turns the
 * parameter map into a Bundle and navigates through Router, passing the request code along. The
 * delegate takes the same steps whether it starts from a Context or from a Fragment.
 */
package com.prirevio.servicer.flutter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.support.AbsRunnerDelegate;
import com.ke.flutterrunner.support.FlutterRunnerHelper;
import com.ke.flutterrunner.support.FlutterRunnerUtils;
import com.ke.flutterrunner.support.PlatformBuilder;
import com.cydetec.router2.Router;

import java.util.Map;

public final class FlutterPortal {
    /**
     * One static delegate serves every navigation request from the runner.
     */
    static AbsRunnerDelegate delegate = new AbsRunnerDelegate() {
        @Override
        public void execStartActivity(@NonNull final Context context, @NonNull final String url, @NonNull Map<String, Object> params, int requestCode) {
            final String targetUrl = FlutterRunnerUtils.decodeUriQuery(url);
            final Bundle bundle = FlutterRunnerUtils.map2Bundle(params);
            Router.create(targetUrl).with(bundle).requestCode(requestCode).navigate(context);
        }

        @Override
        public void execStartActivity(@NonNull final Fragment fragment, @NonNull final String url, final @NonNull Map<String, Object> params, int requestCode) {
            final String targetUrl = FlutterRunnerUtils.decodeUriQuery(url);
            final Bundle bundle = FlutterRunnerUtils.map2Bundle(params);
            // Same steps as the Context overload, but navigation starts from the given fragment.
            Router.create(targetUrl).with(bundle).requestCode(requestCode).navigate(fragment);
        }
    };

    public static void init(final Application application, final boolean debug) {
        // The engine is not created at init time.
        FlutterRunnerHelper.init(PlatformBuilder.newBuilder(application)
                .initWithEngine(false).delegate(delegate));
    }
}
