/*
 * createRequest reads the device SDK level and returns null for every input.
 */
package com.gs.permission.other;

import android.os.Build;

import com.gs.permission.request.IRequest;

public class RequestFactory {

    public IRequest createRequest(int request){

        int sdkVersion = Build.VERSION.SDK_INT;

        return null;
    }
}
