// Stand-in of Geetest OneLogin (com.geetest.onelogin, not served) and of the carrier gateway behind
// it: there is no carrier here. It reads the SIM's number (TelephonyManager.getLine1Number) as the
// carrier would see it:
// - preGetToken answers {"status": 200, "number": "<masked number>"} when the SIM has a number,
//   else {"status": 500, "errorCode": "-20200"};
// - requestToken shows no auth page: it reports the current activity as the auth page, the press
//   of its login button, then {"status": 200, "process_id", "token", "authcode"}. The token is
//   Base64 (URL-safe) of "<number>|<appId>|<nonce>", the form the login backend's stand-in
//   (stubs/ucserver) reads the number from, as the real backend asks the carrier.
// Answers arrive on the main thread. Only the members the login SDK calls.
package com.geetest.onelogin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OneLoginHelper {
    private static OneLoginHelper sInstance = new OneLoginHelper();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private boolean mInitSuccess;
    private String mAppId;
    private String mNumber;
    private AbstractOneLoginListener mListener;
    private Activity mResumedActivity;

    public static OneLoginHelper with() {
        return sInstance;
    }

    public OneLoginHelper init(Context context) {
        mContext = context.getApplicationContext();
        ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mResumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mResumedActivity == activity) {
                    mResumedActivity = null;
                }
            }
        });
        mInitSuccess = true;
        return this;
    }

    public boolean isInitSuccess() {
        return mInitSuccess;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public void setProtocolCheckState(boolean checked) {
    }

    public void preGetToken(String appId, int timeout, AbstractOneLoginListener listener) {
        mAppId = appId;
        mListener = listener;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm != null ? tm.getLine1Number() : null;
        mNumber = TextUtils.isEmpty(number) ? null : number;
        JSONObject result = new JSONObject();
        try {
            if (mNumber != null) {
                result.put("status", 200);
                result.put("number", mask(mNumber));
            } else {
                result.put("status", 500);
                result.put("errorCode", "-20200");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, result);
    }

    public boolean isPreGetTokenResultValidate() {
        return mNumber != null;
    }

    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void requestToken(OneLoginThemeConfig config, final AbstractOneLoginListener listener) {
        mListener = listener;
        final JSONObject result = new JSONObject();
        try {
            if (mNumber == null) {
                result.put("status", 500);
                result.put("errorCode", "-20200");
            } else {
                String token = mNumber + "|" + mAppId + "|" + UUID.randomUUID();
                result.put("status", 200);
                result.put("process_id", UUID.randomUUID().toString().replace("-", ""));
                result.put("token", Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
                result.put("authcode", UUID.randomUUID().toString().replace("-", ""));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != listener) {
                    return;
                }
                if (mResumedActivity != null) {
                    listener.onAuthActivityCreate(mResumedActivity);
                }
                listener.onLoginButtonClick();
                listener.onResult(result);
            }
        });
    }

    public void stopLoading() {
    }

    public void removeOneLoginListener() {
        mListener = null;
    }

    public void dismissAuthActivity() {
    }

    public void cancel() {
        mListener = null;
        mNumber = null;
    }

    private void answer(final AbstractOneLoginListener listener, final JSONObject result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == listener) {
                    listener.onResult(result);
                }
            }
        });
    }

    private static String mask(String number) {
        return number.length() < 7 ? number : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
