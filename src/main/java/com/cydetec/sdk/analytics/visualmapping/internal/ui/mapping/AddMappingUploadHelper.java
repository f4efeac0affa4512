/*
 * Sends a mapping's parameter map to the addMapping endpoint and reports the outcome through
 * AddMappingCallback; it also reads a file and Base64-encodes it. A reply counts as success only
 * when the HTTP call succeeded, a body is present and its code is 0. Other replies go to onFailed,
 * and transport errors go to onException. With a null callback the response is still logged, but
 * nothing else happens.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping;

import android.util.Base64;

import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.visualmapping.LJVMLog;
import com.cydetec.sdk.analytics.visualmapping.internal.net.ServerApiManager;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.TopLevelStringResponseBean;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMappingUploadHelper {
    private static final String TAG = "AddMappingUploadHelper";

    public static String base64EncodeImage(String srcPath) throws IOException {
        // Reads the whole file into memory; read errors reach the caller as IOException.
        byte[] imageBytes = FileUtil.readAllBytes(srcPath);
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    public static void addMapping(Map<String, String> params, final AddMappingCallback callback) {
        ServerApiManager.getInstance().getBigDataApi().addMapping(params)
                .enqueue(new Callback<TopLevelStringResponseBean>() {
                    @Override
                    public void onResponse(Call<TopLevelStringResponseBean> call, Response<TopLevelStringResponseBean> response) {
                        if (response != null) {
                            // The body is serialized to JSON only for this log line.
                            LJVMLog.d(TAG, "upload response: code: %d, msg: %s, body: %s",
                                    response.code(), response.message(), JsonTools.toJson(response.body()));
                        } else {
                            LJVMLog.d(TAG, "upload response: null");
                        }
                        if (callback == null) {
                            return;
                        }
                        // Failure messages differ by case: null for a null response, the HTTP
                        // status message for an unsuccessful call or empty body, and the body's
                        // msg for a non-zero code.
                        if (response == null) {
                            callback.onFailed(null);
                            return;
                        }
                        TopLevelStringResponseBean body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            callback.onFailed(response.message());
                            return;
                        }
                        if (body.code == 0) {
                            callback.onSucceed();
                        } else {
                            callback.onFailed(body.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<TopLevelStringResponseBean> call, Throwable t) {
                        if (callback == null) {
                            return;
                        }
                        // Only the throwable is passed on, so the caller builds any message text.
                        callback.onException(t);
                    }
                });
    }

    public interface AddMappingCallback {
        void onSucceed();

        void onFailed(CharSequence errorMsg);

        void onException(Throwable t);
    }
}
