/*
 * Singleton that passes log records to a client set through init. uploadLoginfo turns a non-empty
 * map into JSON, adds the SDK version and a millisecond timestamp, and hands the string to the
 * client's onLog. Calls made before init or after release are dropped.
 */
package com.cydetec.sdk.uc.log;

import com.cydetec.sdk.uc.util.AppUtil;

import java.util.Map;

import org.json.JSONObject;

public class LogSerVice implements ILogService {
    private static volatile LogSerVice sInstance;
    private ILoguploadClient mLogupLoadClient;

    public static LogSerVice getsInstance() {
        if (null == sInstance) {
            synchronized (LogSerVice.class) {
                if (null == sInstance) {
                    sInstance = new LogSerVice();
                }
            }
        }
        return sInstance;
    }

    private LogSerVice() {
    }

    @Override
    public void init(ILoguploadClient loguploadClient) {
        // A null client is ignored, so init cannot clear an existing client; only release does
        // that.
        if (null != loguploadClient) {
            mLogupLoadClient = loguploadClient;
        }
    }

    @Override
    public void release() {
        mLogupLoadClient = null;
    }

    @Override
    public void uploadLoginfo(Map<String, ?> params) {
        if (null != mLogupLoadClient && null != params) {
            try {
                // An empty map sends nothing. The two fields added below replace any keys of the
                // same name from params. Any exception is printed and swallowed.
                if (params.size() > 0) {
                    JSONObject jsonObject = new JSONObject(params);
                    //添加sdk版本号
                    jsonObject.put("sdkVersion", AppUtil.getSdkVersionName());
                    jsonObject.put("timeStamp", System.currentTimeMillis());
                    String backParams = jsonObject.toString();
                    mLogupLoadClient.onLog(backParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
