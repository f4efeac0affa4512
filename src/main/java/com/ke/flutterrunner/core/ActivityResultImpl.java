package com.ke.flutterrunner.core;

import com.ke.flutterrunner.core.interfaces.IContainerManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Answers the Dart call that opened a container with the container's result.
 */
class ActivityResultImpl implements IContainerManager.IContainerResult {
    private final MethodChannel.Result mResult;

    ActivityResultImpl(MethodChannel.Result result) {
        mResult = result;
    }

    @Override
    public void onResult(Map<String, Object> result) {
        if (mResult != null) {
            mResult.success(result);
        }
    }
}
