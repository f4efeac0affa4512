package com.ke.flutter.photo_picker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The photo_picker plug-in: while a page's activity is attached, its channel calls go to a
 * MethodCallHandlerImpl of that activity (the pickers open from it).
 */
public class PhotoPickerPlugin implements FlutterPlugin, ActivityAware {
    private BinaryMessenger messenger;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        messenger = binding.getBinaryMessenger();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        messenger = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        new MethodCallHandlerImpl(binding.getActivity(), messenger);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        new MethodChannel(messenger, "photo_picker").setMethodCallHandler(null);
    }
}
