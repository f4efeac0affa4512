// Stand-in for Tencent Mars (not served on Maven Central): its entry point, with only the members
// com.cydetec.sdk.mars calls. It starts and stops the transport of the stand-in's StnLogic.
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

import com.tencent.mars.stn.StnLogic;

public class Mars {

    /**
     * The stand-in needs neither the context nor the handler: its transport runs on its own threads.
     */
    public static void init(Context context, Handler handler) {
    }

    /**
     * Starts the transport; the long link connects on StnLogic.makesureLongLinkConnected.
     */
    public static void onCreate(boolean isFirstStartup) {
        StnLogic.start();
    }

    /**
     * Closes the long link and drops the tasks still running.
     */
    public static void onDestroy() {
        StnLogic.stop();
    }
}
