// Stand-in for the sound library com.cydetec.soundlib (an MP3 recorder over a native encoder), which is
// not in the tree and no registry serves: only the members the IM screens call. See MP3Recorder.
package com.cydetec.soundlib;

import android.content.Context;

public class MP3RecorderSDK {
    /** The native encoder needs no set-up here. */
    public static void init(Context context, boolean debug) {
    }
}
