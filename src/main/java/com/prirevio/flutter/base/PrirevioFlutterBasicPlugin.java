package com.prirevio.flutter.base;

import com.prirevio.flutter.base.plugins.DeviceInfoPlugin;
import com.prirevio.flutter.base.plugins.RouterPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.lang.ref.WeakReference;

/**
 * The prirevio_flutter_basic_plugin plug-in: serves the device-info channel of an engine and gives
 * RouterPlugin the engine's messenger, so native code (the invokeFlutterMethod route) reaches Dart.
 */
public class PrirevioFlutterBasicPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        DeviceInfoPlugin.registerWith(binding);
        RouterPlugin.setBinaryMessengerWeakRef(new WeakReference<>(binding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
