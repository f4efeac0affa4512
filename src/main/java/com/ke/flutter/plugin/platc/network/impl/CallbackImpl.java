/*
 * Builds the same JSON envelope as the cache callback, but sends the single outcome of a Retrofit
 * call back as the reply to one MethodChannel.Result and caches nothing. Success gives code 0 with
 * the body as data, an HTTP error gives code -1 with "http error [status]", and a transport
 * failure gives code -1 with the throwable's message; the call is then cancelled.
 */
package com.ke.flutter.plugin.platc.network.impl;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import io.flutter.Log;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackImpl implements Callback<JsonObject> {

  private final MethodChannel.Result mResult;

  public CallbackImpl(MethodChannel.Result result) {
    mResult = result;
  }

  @Override
  public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
    logger("flutter CallbackImpl onResponse ==> ");
    if (response.isSuccessful()) {
      JSONObject jsonObject = new JSONObject();
      JsonObject body = response.body();
      logger("flutter response.isSuccessful ==> " + body);
      try {
        jsonObject.putOpt("code", 0);
        jsonObject.putOpt("data", body);
      } catch (JSONException e) {
        e.printStackTrace();
      } finally {
        // Reply and cancel sit in finally so that a JSONException still answers the pending Dart
        // call, with whatever fields were set.
        mResult.success(jsonObject.toString());
        closeCall(call);
      }
    } else {
      logger("flutter CallbackImpl onResponse ==> " + response.code());
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.putOpt("code", -1);
        jsonObject.putOpt("message", "http error [" + response.code() + "]");
      } catch (JSONException e) {
        e.printStackTrace();
      } finally {
        mResult.success(jsonObject.toString());
        closeCall(call);
      }
    }


  }

  @Override
  public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
    logger("flutter CallbackImpl onFailure ==> " + t.getMessage());
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.putOpt("code", -1);
      jsonObject.putOpt("message", t.getMessage());
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      mResult.success(jsonObject.toString());
      closeCall(call);
    }
  }

  private void logger(String message) {
    // Logs under the tag "TAG" at debug level.
    Log.d("TAG", message);
  }

  private void closeCall(Call call) {
    // Only a call not yet cancelled is cancelled, so running this after a cancel does nothing.
    if (call != null && !call.isCanceled()) {
      call.cancel();
    }
  }
}
