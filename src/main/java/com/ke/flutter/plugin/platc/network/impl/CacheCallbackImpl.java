/*
 * Turns a Retrofit JSON response into a result string, stores successful ones in BKNetCache under
 * the key given at construction, and pushes every outcome to Flutter through an EventSink. Each
 * path builds an org.json object with "code" 0 and "data" on success, or "code" -1 and "message"
 * on HTTP error or failure, emits it, then cancels the call.
 */
package com.ke.flutter.plugin.platc.network.impl;

import androidx.annotation.NonNull;

import com.bk.net.cache.BKNetCache;
import com.google.gson.JsonObject;

import io.flutter.Log;
import io.flutter.plugin.common.EventChannel.EventSink;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CacheCallbackImpl implements Callback<JsonObject> {

  private final String mUniqueKey;

  private final EventSink mEvents;

  public CacheCallbackImpl(String uniqueKey, EventSink events) {
    mEvents = events;
    mUniqueKey = uniqueKey;
  }

  @Override
  public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
    logger("flutter CacheCallbackImpl onResponse ==> ");
    if (response.isSuccessful()) {
      JSONObject jsonObject = new JSONObject();
      JsonObject body = response.body();
      logger("flutter response.isSuccessful ==> " + body);
      try {
        // putOpt skips null values, so a null body yields {"code":0} with no data key.
        jsonObject.putOpt("code", 0);
        jsonObject.putOpt("data", body);

        // save http cache
        BKNetCache.addNetCache(mUniqueKey, jsonObject.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      } finally {
        // Runs even when a put throws, so the sink always gets an event; the cache write above
        // happens only if both puts succeed.
        mEvents.success(jsonObject.toString());
        closeCall(call);
      }
    } else {
      logger("flutter CacheCallbackImpl onResponse ==> " + response.code());
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.putOpt("code", -1);
        // A 404 reply becomes {"code":-1,"message":"http error [404]"}.
        jsonObject.putOpt("message", "http error [" + response.code() + "]");
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        mEvents.success(jsonObject.toString());
        closeCall(call);
      }
    }
  }

  @Override
  public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
    logger("flutter CacheCallbackImpl onFailure ==> " + t.getMessage());
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.putOpt("code", -1);
      // A throwable without a message leaves only {"code":-1}, because putOpt skips the null.
      jsonObject.putOpt("message", t.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      mEvents.success(jsonObject.toString());
      closeCall(call);
    }
  }

  private void logger(String message) {
    Log.d("TAG", message);
  }

  private void closeCall(Call call) {
    if (call != null && !call.isCanceled()) {
      call.cancel();
    }
  }
}
