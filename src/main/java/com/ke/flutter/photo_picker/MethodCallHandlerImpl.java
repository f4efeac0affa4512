/*
 * Routes calls on the "photo_picker" MethodChannel. The constructor creates the channel on the
 * given messenger and registers itself as handler. onMethodCall hands each picker method to a
 * fresh PhotoMethod built on the stored Activity, which then answers result from its own
 * callbacks.
 */
package com.ke.flutter.photo_picker;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public final class MethodCallHandlerImpl implements MethodCallHandler {
    private final Activity activity;
    private final BinaryMessenger messenger;
    private final MethodChannel methodChannel;

    MethodCallHandlerImpl(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        this.messenger = messenger;
        // Because registration happens in the constructor, the handler receives calls as soon as
        // it is built.
        methodChannel = new MethodChannel(messenger, "photo_picker");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {

        if (call.method.equals("getPlatformVersion")) {
            // Replies with "Android " plus the release string, for example "Android 11".
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        }else if(call.method.equals("pickPhotoFromAlbum")){
            // PhotoMethod needs an Activity, not just a Context, because its older picker path
            // casts the context to Activity.
            PhotoMethod photoMethod = new PhotoMethod(activity);
            photoMethod.pickPhotoFromAlbum(call, result);
        }else if(call.method.equals("pickPhotoFromCamera")){
            PhotoMethod photoMethod = new PhotoMethod(activity);
            photoMethod.pickPhotoFromCamera(call, result);
        }else if (call.method.equals("pickPhotosInfoFromAlbum")){
            PhotoMethod photoMethod = new PhotoMethod(activity);
            photoMethod.pickPhotosInfoFromAlbum(call, result);
        }
    }

    private void handleException(Exception exception, Result result) {
        if (exception instanceof CameraAccessException) {
            result.error("CameraAccess", exception.getMessage(), null);
        }

        throw (RuntimeException) exception;
    }
}
