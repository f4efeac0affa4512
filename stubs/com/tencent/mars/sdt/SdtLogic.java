// Stand-in for Tencent Mars (not served on Maven Central): its signal-detection part, with only the
// members com.cydetec.sdk.mars calls. The stand-in runs no signal detection, so there is nothing to
// report and the callback is not kept.
package com.tencent.mars.sdt;

public class SdtLogic {

    public interface ICallBack {

        void reportSignalDetectResults(String resultsJson);
    }

    public static void setCallBack(ICallBack callBack) {
    }
}
