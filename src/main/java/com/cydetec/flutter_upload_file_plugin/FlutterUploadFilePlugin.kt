/*
 * Connects a Flutter method channel named "flutter_upload_file_plugin" to native code. Attaching
 * to the engine, or the static registerWith path, creates the channel and makes a plugin instance
 * its handler; detaching removes the handler. An "uploadFileToS3" call reads two string arguments
 * and passes them to PreUploadPics, whose listener completes the Flutter Result with a URL or an
 * error. "getPlatformVersion" answers with the Android release, and any other method gets
 * notImplemented.
 */
package com.cydetec.flutter_upload_file_plugin

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import com.prirevio.m_servicer.manager.prepic.PreUploadListener
import com.prirevio.m_servicer.manager.prepic.PreUploadPics

class FlutterUploadFilePlugin: FlutterPlugin,
  MethodCallHandler {

  // The MethodChannel for the communication between Flutter and native Android
  //
  // This local reference serves to register the plugin with the Flutter Engine and unregister it
  // when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_upload_file_plugin")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {

    if (call.method == "uploadFileToS3") {
      // The defaults stay empty if reading the arguments throws, for example when the arguments
      // are not a map, and the upload is still started with them.
      var s3Url = ""
      var zipPath = ""
      try {
        s3Url = readArgument(call.arguments as Map<String, String>, "s3Url")
        zipPath = readArgument(call.arguments as Map<String, String>, "zipPath")
      } catch (e: Exception) {
        e.printStackTrace()
      }

      PreUploadPics.getInstance(null).uploadFileToS3Impl(
        s3Url,
        zipPath,
        object : PreUploadListener {
          override fun onSuc(url: String?) {
            result.success(url)
          }

          override fun onError(orgLoc: String?, msg: String?) {
            // Failures are reported with code "-1" and the listener's message; orgLoc is not
            // passed to Flutter.
            result.error("-1", msg, null)
          }
        }
      )


    }else if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }


  /**
   * A present key gives its value concatenated onto "", so a key mapped to null yields the text
   * "null"; an absent key yields "".
   */
  private fun readArgument(arguments: Map<String, String>, key: String): String {
    return if (arguments.containsKey(key)) {
      "" + arguments[key]
    } else {
      ""
    }
  }
  companion object {
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val plugin = FlutterUploadFilePlugin()
      // This path sets up the channel on a fresh instance without going through
      // onAttachedToEngine.
      plugin.channel = MethodChannel(registrar.messenger(), "flutter_upload_file_plugin")
      plugin.channel.setMethodCallHandler(plugin)
    }
  }


}
