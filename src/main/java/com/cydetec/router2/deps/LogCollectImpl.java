/*
 * A tracker that passes both cache calls straight to KeLog.release and sends cache2Dig records to
 * DigHelper for merged batch upload. Constructing it runs DigHelper.init with the given context,
 * which registers memory callbacks and builds a new uploader client. Each new instance repeats
 * that setup on the shared DigHelper.
 */
package com.cydetec.router2.deps;

import android.content.Context;

import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.router2.i.ITracker;

import java.util.Map;

public class LogCollectImpl implements ITracker {


    public LogCollectImpl(Context context) {
        DigHelper.getInstance().init(context);
    }

    @Override
    public void cache(int kValue, int subKValue, String subKValueDes, boolean enableUpload, String msg) {
        KeLog.release(kValue, subKValue, subKValueDes, enableUpload, msg);
    }

    @Override
    public void cache(int kValue, int subKValue, String subKValueDes, String sn, Map<String, String> params) {
        KeLog.release(kValue, subKValue, subKValueDes, sn, params);
    }

    @Override
    public void cache2Dig(String msg) {
        DigHelper.getInstance().cacheAtConversation(msg);
    }
}
