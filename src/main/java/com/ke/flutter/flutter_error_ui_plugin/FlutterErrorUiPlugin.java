package com.ke.flutter.flutter_error_ui_plugin;

import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Map;

/**
 * 报错UI组件
 */
public class FlutterErrorUiPlugin implements FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  private Context mContext;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_error_ui_plugin");
    channel.setMethodCallHandler(this);
    // The application context is kept because the plugin has no activity; starting an activity
    // from it needs FLAG_ACTIVITY_NEW_TASK.
    mContext = flutterPluginBinding.getApplicationContext();
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    if (call.method.equals("showErrorPage")) {
      // Arguments must arrive as a map; a different type fails this cast with an exception.
      Map<String, Object> parasMap = (Map<String, Object>)call.arguments();
      // With null arguments no page opens, yet the call still reports success.
      if(parasMap != null)
      {
        String errorInfo = (String) parasMap.get("errorInfo");
        String stackTrace = (String) parasMap.get("stackTrace");
        Intent intent = new Intent();
        intent.putExtra("errorInfo", errorInfo);
        intent.putExtra("stackTrace", stackTrace);
        intent.setClass(mContext, ErrorUiActivity.class);
        // Required because mContext is an application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
      }
      // Success means only that the request was handled, not that the page was shown or closed.
      result.success(true);

    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // The channel reference stays set after detach; only its handler is cleared.
    channel.setMethodCallHandler(null);
  }
}
