/*
 * Answers Dart calls by dispatching on the method name to Router: generic router calls with either
 * the application context or the current Activity, opening a native page, finishing the current
 * Activity, and checking whether a URL is a router method. The engine callbacks set the context
 * and register the handler, and the activity callbacks keep mActivity in step with the hosting
 * Activity, which is null between detach and reattach. Replies go through safeReply, so an
 * exception from Result.success is logged rather than thrown.
 */
package com.ke.flutter.router_plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.Router;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bridges the "prirevio_flutter_router_plugin" channel to Router, using the application context or
 * the attached Activity.
 */
public class PrirevioFlutterRouterPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {

  private MethodChannel mMethodChannel;
  private Activity mActivity;
  private Context mContext;

  private static final String METHOD_CALL_ROUTER = "callRouterMethod";
  private static final String METHOD_CALL_ROUTER_ACTIVITY = "callRouterMethodWithActivity";

  private static final String METHOD_PUSH = "push";
  private static final String METHOD_POP = "pop";

  private static final String METHOD_OPEN_NATIVE_PAGE = "openPage";
  private static final String METHOD_CLOSE_NATIVE_PAGE = "closePage";
  private static final String IS_METHOD = "isMethod";

  private static final String PARAM_ASYNC = "async";

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    String method = call.method;
    if (METHOD_CALL_ROUTER.equals(method)) {
      // Both router branches share callRouterMethod and differ only in the context placed into the
      // route: the application context here and the Activity below.
      callRouterMethod(mContext, call, result);
    } else if (METHOD_CALL_ROUTER_ACTIVITY.equals(method)) {
      callRouterMethod(mActivity, call, result);
    } else if (METHOD_OPEN_NATIVE_PAGE.equals(method)) {
      // Whatever navigate returns is passed back to Dart as the reply.
      Object ret = goToNativePage(mContext, call, result);
      safeReply(result, ret);
    } else if (METHOD_CLOSE_NATIVE_PAGE.equals(method)) {
      // Replies with null once the page has been asked to finish.
      closeNativePage(mActivity, call, result);
      safeReply(result, null);
    } else if (IS_METHOD.equals(method)) {
      isMethod(call, result);
    } else {
      result.notImplemented();
    }
  }


  public static void isMethod(@NonNull MethodCall call, @NonNull Result result) {
    String actionUrl = call.argument("url");
    boolean isMethod = Router.isMethod(actionUrl);
    result.success(isMethod);
  }

  public static void callRouterMethod(Context context, @NonNull MethodCall call, @NonNull Result result) {
    String actionUrl = call.argument("url");
    Map<String, Object> params = call.argument("params");
    // A missing "async" argument counts as synchronous.
    Boolean isAsyncMethod = call.argument(PARAM_ASYNC) == null ? false : (boolean) call.argument(PARAM_ASYNC);

    Bundle bundle = ConvertUtils.Map2Bundle(params);
    // Guards the reply so that, in async mode, only the first of the router callback and a
    // non-null return value answers Dart.
    AtomicBoolean closed = new AtomicBoolean(false);
    Object res = Router.create(actionUrl).with(bundle)
            .with("context", context)
            .with("callBack", new IRouterCallback() {
              @Override
              public void callback(String s) {
                if (closed.compareAndSet(false, true)) {
                  // The reply is posted to the main looper because Flutter channel results are
                  // meant to be sent on the platform thread.
                  new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                      PrirevioFlutterRouterPlugin.safeReply(result, s);
                    }
                  });
                }
              }
            }).call();
    // In sync mode the return value, even null, is sent at once; in async mode a null return waits
    // for the callback, and a non-null one replies now unless the callback already has.
    if (!isAsyncMethod) {
      safeReply(result, res);
    } else if (res != null) {
      if (closed.compareAndSet(false, true)) {
        safeReply(result, res);
      }
    }
  }

  public static Object goToNativePage(Context context, @NonNull MethodCall call, Result result) {
    String actionUrl = call.argument("url");
    Map<String, Object> params = call.argument("params");
    Bundle bundle = ConvertUtils.Map2Bundle(params);
    Object res = Router.create(actionUrl).with(bundle).navigate(context);
    return res;
  }

  public static void closeNativePage(Activity activity, @NonNull MethodCall call, Result result) {
    activity.finish();
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    mContext = flutterPluginBinding.getApplicationContext();
    // The channel name must match the one used on the Dart side.
    mMethodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "prirevio_flutter_router_plugin");
    mMethodChannel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    mContext = null;
    // Clearing the handler stops further Dart calls from reaching this instance.
    mMethodChannel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    mActivity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    mActivity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    mActivity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    mActivity = null;
  }

  /**
   * Reports failures with Log.wtf instead of throwing, so a failed reply cannot break the router
   * callback or onMethodCall.
   */
  private static void safeReply(Result result, Object ret) {
    try {
      result.success(ret);
    } catch (Exception ex) {
      Log.wtf("PrirevioFlutterRouterPlugin", "safeReply error");
    }
  }
}
