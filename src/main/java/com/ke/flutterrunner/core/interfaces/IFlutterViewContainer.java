package com.ke.flutterrunner.core.interfaces;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * A native page that shows a Flutter page, as the container manager records it.
 */
public interface IFlutterViewContainer {

    void invokeChannelWithParams(String method);

    boolean isUserVisible();

    String initialRoute();

    String uniqueId();

    Fragment getContainerFragment();

    Activity getContainerActivity();

    void onContainerResult(int requestCode, int resultCode, Intent data);

    void finishContainer(Map<String, Object> result);
}
