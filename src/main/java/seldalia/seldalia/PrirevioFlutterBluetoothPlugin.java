/*
 * Registers a handler for the "seldalia" channel under either Flutter embedding and keeps the
 * application context and current activity the handlers need. openDoor hands the data map to
 * BluetoothHelper with an OnOpen callback that pushes each result back over the channel as JSON.
 * downloadImage saves a file into the cache directory and answers with its path, or with null on
 * failure. startOTA checks its arguments, starts the upgrade and answers at once. The activity
 * field follows the activity lifecycle callbacks and is null while no activity is attached.
 */
package seldalia.seldalia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prirevio.lease.iot.ble.bean.OTABean;
import com.google.gson.GsonBuilder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/**
 * Flutter plugin that bridges the "seldalia" channel to door opening, file
 * download and OTA upgrade. Results of door opening come back as "openDoorCallBack" invocations,
 * not as the call's Result.
 */
public class PrirevioFlutterBluetoothPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  public static final String TAG = "PrirevioFlutterBluetoothPlugin";

  /// The MethodChannel used for the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached
  private MethodChannel channel;

  private Context mContext = null;

  private Activity actvity;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    // The Dart side must use the same channel name.
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "seldalia");
    mContext = flutterPluginBinding.getApplicationContext();
    channel.setMethodCallHandler(this);
  }

  // Registration for the old (v1) Android embedding; equivalent to onAttachedToEngine.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    PrirevioFlutterBluetoothPlugin plugin = new PrirevioFlutterBluetoothPlugin();
    plugin.mContext = registrar.context();
    plugin.actvity = registrar.activity();
    plugin.channel = new MethodChannel(registrar.messenger(), "seldalia");
    plugin.channel.setMethodCallHandler(plugin);
  }

  /**
   * serializeNulls writes unset fields as explicit JSON nulls so the Dart side always sees every
   * key. A null channel, as after engine detach, drops late results.
   */
  private class OnOpen implements BluetoothHelper.OnOpenDoorCallBack<BleCmdResultLinkCallbackEntity> {

    @Override
    public void openDoorCallBack(BleCmdResultLinkCallbackEntity entity) {
      if (channel != null) {
        channel.invokeMethod("openDoorCallBack", new GsonBuilder().serializeNulls().create().toJson(entity));
      }
    }
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "openDoor":
        Map data = call.argument("data");
        // An attached activity is needed here, because the helper's constructor immediately calls
        // getSystemService on it.
        BluetoothHelper.newInstance(mContext, actvity, data, new OnOpen());
        break;
      case "downloadImage":
        String path = call.argument("path");
        String fileName = call.argument("fileName");
        // The file is written as the cache directory plus "/" plus fileName.
        FileDownloader.getImpl().create(path)
                .setPath(mContext.getCacheDir() + "/" + fileName)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {

                  @Override
                  protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // The logged percentage is truncated. For example, 512 of 2048 bytes gives 25.
                    Log.d("downloadImage", "onCompleted progress:" + (int) (soFarBytes * 1.0d / totalBytes * 100));
                  }

                  @Override
                  protected void completed(BaseDownloadTask task) {
                    Log.d("downloadImage", "onCompleted path:" + task.getPath());
                    //回调到flutter
                    result.success(task.getPath());
                  }

                  @Override
                  protected void error(BaseDownloadTask task, Throwable e) {
                    Log.d("downloadImage", "error:", e);
                    //回调到flutter
                    result.success(null);
                  }
                }).start();
        break;
      case "startOTA":
        // 前端传入OTA文件路径、版本号、设备mac和名字，插件调用ble-lib升级
        String filePath = call.argument("path");
        String version = call.argument("versionCode");
        String ota_bleName = call.argument("bleName");
        String ota_bleMac = call.argument("bleMac");
        // Only path and versionCode are required; bleName and bleMac may be null and still go into
        // OTABean.
        if (filePath == null || version == null) {
          // Respond to Flutter with an error.
          result.error("参数错误", null, null);
          return;
        }
        OTABean model = new OTABean(filePath, ota_bleMac, ota_bleName, version);
        IoTManager.Companion.startOTA(actvity, channel, model);
        // Flutter is answered right after startOTA returns; the channel itself is also passed to
        // the upgrade call.
        result.success(null);
        break;
      default:
        result.notImplemented();

    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Clearing the channel makes OnOpen drop any door result that arrives after detach.
    channel.setMethodCallHandler(null);
    channel = null;
    mContext = null;
  }


  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    actvity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    actvity = binding.getActivity();

  }

  @Override
  public void onDetachedFromActivity() {
    actvity = null;
  }

}
