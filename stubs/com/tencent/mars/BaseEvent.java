// Stand-in for Tencent Mars (not served on Maven Central): the app's events it listens to, with only
// the members com.cydetec.sdk.mars calls. A network change or a return to the foreground brings a
// dropped long link back at once instead of at the next retry.
package com.tencent.mars;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mars.stn.StnLogic;

public class BaseEvent {

    public static void onForeground(boolean foreground) {
        if (foreground) {
            StnLogic.makesureLongLinkConnected();
        }
    }

    public static class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            StnLogic.makesureLongLinkConnected();
        }
    }
}
