/*
 * Sets up the Flutter runner for the application and supplies the delegate it calls back into.
 * init stores the Application and passes a builder to FlutterRunnerHelper with
 * initWithEngine(false) and the delegate below. When Flutter code asks to open a page, the
 * delegate hands the request to Router. When the engine is set up, the delegate supplies a JSON
 * argument whose debug flag is read from the stored Application.
 */
package com.example.flutter_beijia_servicer_portal;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.util.Supplier;
import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.support.AbsRunnerDelegate;
import com.ke.flutterrunner.support.FlutterRunnerHelper;
import com.ke.flutterrunner.support.FlutterRunnerUtils;
import com.ke.flutterrunner.support.PlatformBuilder;
import com.cydetec.router2.Router;

import java.util.Map;

public final class FlutterPortal {

    /**
     * Set by init and read lazily by engineJsonStyleArg, so the debug flag is only correct once
     * init has run.
     */
    private static Application mApplication;


    static AbsRunnerDelegate delegate = new AbsRunnerDelegate() {
        @Override
        public void execStartActivity(Context context, String url, Map<String, Object> param, int requestCode) {

            // The URL's query is decoded and the parameter map is converted to a Bundle before
            // Router opens the target with the given request code. The Fragment overload below
            // does the same but navigates from a fragment.
            String routeUrl = FlutterRunnerUtils.decodeUriQuery(url);
            Bundle options = FlutterRunnerUtils.map2Bundle(param);

            Router.create(routeUrl).with(options).requestCode(requestCode).navigate(context);
        }

        @Override
        public void execStartActivity(Fragment fragment, String url, Map<String, Object> param, int requestCode) {

            String routeUrl = FlutterRunnerUtils.decodeUriQuery(url);
            Bundle options = FlutterRunnerUtils.map2Bundle(param);

            Router.create(routeUrl).with(options).requestCode(requestCode).navigate(fragment);

        }

        @Override
        public boolean isFlutterWeb(String s) {
            return super.isFlutterWeb(s);
        }

        @Override
        public Supplier<String> engineJsonStyleArg() {
            // Builds the string each time the supplier is called. With an empty channel and a
            // debuggable app it yields {"channel": "", "debug": true}.
            return () -> String.format("{\"channel\": \"%s\", \"debug\": " + isDebuggable(mApplication) + "}", "");
        }



        @Override
        public String getFlutterWebPackagePath(String s) {
            return "";
        }


    };

    public static void init(Application application,boolean isDebug){
        mApplication = application;

        FlutterRunnerHelper.init(PlatformBuilder
                .newBuilder(application)
                .initWithEngine(false)
                .delegate(delegate)

        );

    }

    /**
     * Returns the literal text "true" or "false" so it can be spliced straight into JSON. A null
     * application or any exception leaves it "false".
     */
    private static String isDebuggable(Application application) {
        boolean isDebuggable = false;
        try {
            if (application != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                isDebuggable = 0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
            }
        } catch (Exception ex) {
        }
        return isDebuggable ? "true" : "false";
    }


}
