/*
 * Fallback direction listener: a shake on any axis opens DebugOptionActivity unless an instance
 * already exists, so repeated shakes do not stack debug screens.
 */
package com.cydetec.shakesensor;

import android.content.Context;

import com.cydetec.shakesensor.internal.SystemUtils;

//默认方向监听者
public class DefaultShakeDirection implements OnShakeDirectionListener{

    @Override
    public void onShakeAxisX(Context context) {
        triggerDebugOption(context);
    }

    @Override
    public void onShakeAxisY(Context context) {
        triggerDebugOption(context);
    }

    @Override
    public void onShakeAxisZ(Context context) {
        triggerDebugOption(context);
    }


    private void triggerDebugOption(Context context){
        if(!SystemUtils.isActivityExist(context,DebugOptionActivity.class)){
            DebugOptionActivity.start(context);
        }
    }
}
