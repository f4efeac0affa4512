/*
 * Answers method-channel calls from Dart for one Activity, and optionally one Fragment: opening
 * and closing pages, permission requests and page lifecycle notices. Calls that are answered later
 * store their Result in mChannelResults under a non-negative request code. The host must forward
 * onActivityResult and onRequestPermissionsResult here; these reply to Dart and remove the entry.
 * Closing calls set the Activity result and finish it, and the opener's onActivityResult turns
 * that Intent back into a value or map for Dart. Unlisted method names are ignored.
 */
package com.ke.flutterrunner.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.support.FlutterRunnerUtils;
import com.ke.flutterrunner.web.FlutterWebDigUtils;
import com.cydetec.common.utils.json.JsonTools;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RunnerMethodCallHandler implements MethodChannel.MethodCallHandler {
    private static final String TAG = "RunnerMethodCallHandler";
    private final Activity mActivity;
    /**
     * Stays null with the one-argument constructor, in which case openPageFromFragment does
     * nothing.
     */
    private Fragment mFragment;
    /**
     * A second put under the same request code replaces the earlier Result.
     */
    private final SparseArray<MethodChannel.Result> mChannelResults = new SparseArray<>();


    public RunnerMethodCallHandler(Activity activity) {
        this.mActivity = activity;
    }

    public RunnerMethodCallHandler(Activity activity, Fragment fragment) {
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "openPage":
                openContainer(methodCall, result);
                break;
            case "closePage":
                closePage(methodCall);
                break;
            case "openPageFromFragment":
                openContainerFromFragment(methodCall, result);
                break;
            case "requestPermissions":
                requestPermissions(methodCall, result);
                break;
            case "hasPushed":
            case "hasPoped":
            case "willAppear":
            case "willFinish":
            case "willDisappear":
                handlePageObserver(methodCall.method, methodCall);
                break;
            case "tracing":
                handleTracing(methodCall);
                break;
            case "closePageNew":
                closePageNew(methodCall);
                break;
            default:
        }
    }


    private void openContainer(MethodCall methodCall, MethodChannel.Result result) {
        if (this.mActivity == null) {
            return;
        }
        Object rawArguments = methodCall.arguments();
        if (rawArguments instanceof Map) {
            Map<String, Object> urlParams = (Map<String, Object>) methodCall.argument("urlParams");
            Map<String, Object> exts = (Map<String, Object>) methodCall.argument("exts");
            String url = (String) methodCall.argument("url");
            // With urlParams {"requestCode": 7} the key "requestCode" is read; with urlParams null
            // or lacking that key, "_requestCode_" is read, with -1 as the fallback.
            String requestCodeKey = urlParams != null && urlParams.containsKey("requestCode") ? "requestCode" : "_requestCode_";
            int requestCode = FlutterRunnerUtils.getOrDefaultIntCompact(
                    urlParams,
                    requestCodeKey,
                    -1);
            // Only a non-negative code stores the Result for onActivityResult; with -1, Dart gets
            // a reply only if opening throws.
            if (requestCode >= 0) {
                this.mChannelResults.put(requestCode, result);
            }
            try {
                // A null platform() also ends in the catch below and is reported to Dart as an
                // error.
                FlutterRunner.platform().openContainer(this.mActivity, url, urlParams, requestCode);
            } catch (Exception e) {
                // When opening fails, the result is answered with an error, and a stored entry for
                // a non-negative code is removed from the map.
                this.mChannelResults.remove(requestCode);
                result.error("openContainer", "" + url, FlutterRunnerUtils.parseStackTrace(e));
            }

        }
    }

    private void openContainerFromFragment(MethodCall methodCall, MethodChannel.Result result) {
        if (this.mFragment == null) {
            return;
        }
        Object rawArguments = methodCall.arguments();
        if (rawArguments instanceof Map) {
            Map<String, Object> urlParams = (Map<String, Object>) methodCall.argument("urlParams");
            Map<String, Object> exts = (Map<String, Object>) methodCall.argument("exts");
            String url = (String) methodCall.argument("url");
            // Unlike openContainer, only the "_requestCode_" key is consulted here.
            int requestCode = FlutterRunnerUtils.getOrDefaultIntCompact(
                    urlParams,
                    "_requestCode_",
                    -1);
            if (requestCode >= 0) {
                this.mChannelResults.put(requestCode, result);
            }
            try {
                FlutterRunner.platform().openContainerFromFragment(this.mFragment, url, urlParams, requestCode);
            } catch (Exception e) {
                this.mChannelResults.remove(requestCode);
                result.error("openContainerFromFragment", "" + url, FlutterRunnerUtils.parseStackTrace(e));
            }

        }
    }

    private void closePage(MethodCall methodCall) {
        if (this.mActivity == null) {
            return;
        }
        Object obj = methodCall.arguments();
        if (obj instanceof Map) {
            Map<String, Object> result = (Map<String, Object>) methodCall.argument("result");
            Map<String, Object> exts = (Map<String, Object>) methodCall.argument("exts");
            int resultCode;
            // In compat mode the code comes from "Activity.RESULT", removed first so it stays out
            // of the extras: "RESULT_CANCEL", in any case, gives RESULT_CANCELED, and anything
            // else, including a missing entry read as "null", gives RESULT_OK.
            if (exts != null && FlutterRunnerUtils.getOrDefaultBool(exts, "_compatMode_", false)) {
                String isResultOkOrCancel = "RESULT_OK";
                Intent intent = new Intent();
                if (result != null) {
                    isResultOkOrCancel = String.valueOf(result.remove("Activity.RESULT"));
                    Bundle extras = FlutterRunnerUtils.map2Bundle(result);
                    intent.putExtras(extras);
                    // Copying into a HashMap makes the whole map one Serializable extra, which
                    // onActivityResult merges back into the reply map.
                    intent.putExtra("_flutter_result_", new HashMap<>(result));
                    intent.putExtra("_compatMode_", true);
                }
                resultCode = "RESULT_CANCEL".equalsIgnoreCase(isResultOkOrCancel) ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
                this.mActivity.setResult(resultCode, intent);
            } else if (result != null) {
                // Outside compat mode the code comes from "_resultCode_", defaulting to RESULT_OK;
                // with no result map nothing is set, so the Activity keeps whatever result it
                // already had.
                resultCode = FlutterRunnerUtils.getOrDefaultInt(
                        result,
                        "_resultCode_",
                        Activity.RESULT_OK);
                Intent intent = new Intent();
                Bundle extras = FlutterRunnerUtils.map2Bundle(result);
                intent.putExtras(extras);
                this.mActivity.setResult(resultCode, intent);
            }
        }
        // Runs even when the arguments are not a map.
        this.mActivity.finish();
    }

    private void closePageNew(MethodCall methodCall) {
        // Any exception, including one from logging, is swallowed so that finish always runs
        // afterwards.
        try {
            Map<String, Object> exts = (Map<String, Object>) methodCall.argument("exts");
            Intent intent = new Intent();
            if (exts != null && FlutterRunnerUtils.getOrDefaultBool(exts, "_compatMode_", false)) {
                intent.putExtra("_compatMode_", true);
            }
            Object result = methodCall.argument("result");
            // Only a Serializable result is sent, as one extra with RESULT_OK; a null or other
            // result sets no Activity result.
            if (result instanceof Serializable) {
                intent.putExtra("_flutter_result_new_", (Serializable) result);
                this.mActivity.setResult(Activity.RESULT_OK, intent);
            }
            FlutterWebDigUtils.uploadKeLogInfo("closePageNew:" + JsonTools.toJson(result));
        } catch (Throwable e) {

        }
        this.mActivity.finish();
    }

    private void requestPermissions(MethodCall methodCall, MethodChannel.Result result) {
        if (this.mActivity == null) {
            return;
        }

        Object rawArguments = methodCall.arguments();
        if (rawArguments instanceof Map) {
            Map<String, Object> arguments = (Map<String, Object>) methodCall.arguments();
            int requestCode = FlutterRunnerUtils.getOrDefaultInt(
                    arguments,
                    "_requestCode_",
                    -1);
            // A missing or negative code requests nothing and leaves the call unanswered;
            // PermissionHelper asks the system only when some permission is denied, so with all
            // granted no callback follows for this code.
            if (requestCode >= 0) {
                this.mChannelResults.put(requestCode, result);
                List<String> permissionList = (List<String>) methodCall.argument("_permissions_");
                String[] permissions = permissionList.toArray(new String[0]);
                PermissionHelper.requestPermissions(this.mActivity, permissions, requestCode);
            }

        } else {
            // Non-map arguments throw out of onMethodCall, back to the channel.
            throw new IllegalArgumentException("You must set Map like: \n" +
                    "    {\n" +
                    "       \"_requestCode_\": 123, \n" +
                    "       \"_permissions_\": [\n" +
                    "           \"android.permission.READ_EXTERNAL_STORAGE\",\n" +
                    "           \"android.permission.READ_CONTACTS\",\n" +
                    "           ...\n" +
                    "       ]\n" +
                    "     }");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes with no stored Result are ignored, so results for requests made elsewhere pass
        // through untouched.
        MethodChannel.Result result = this.mChannelResults.get(requestCode);
        if (result != null) {
            Serializable transformResult = null;
            if (data != null) {
                transformResult = data.getSerializableExtra("_flutter_result_new_");
            }
            // A value from closePageNew goes back to Dart as-is and is removed from the Intent
            // first.
            if (transformResult != null) {
                data.removeExtra("_flutter_result_new_");
                try {
                    FlutterWebDigUtils.uploadKeLogInfo("closePageNew=>onActivityResult:" + JsonTools.toJson(transformResult));
                } catch (Throwable e) {
                }
                result.success(transformResult);
            } else {
                Map<String, Object> resultMap = new HashMap<>();
                if (data != null) {
                    resultMap = FlutterRunnerUtils.bundle2Map(data.getExtras());

                    if (resultMap.containsKey("_flutter_result_")) {
                        final Object flutterResult = resultMap.get("_flutter_result_");
                        if (flutterResult instanceof Map) {
                            // The nested map from compat-mode closePage is laid over the extras,
                            // so same-named keys take its values; the "_flutter_result_" entry
                            // itself stays in the map.
                            resultMap.putAll((Map<String, Object>) flutterResult);
                        }
                    }
                }

                // Both codes are added under two spellings each; for example requestCode 3 with
                // RESULT_OK gives "_requestCode_" 3 and "_resultCode_" -1, plus the same values
                // under the "__" keys.
                resultMap.put("_requestCode__", (requestCode));
                resultMap.put("_resultCode__", (resultCode));
                resultMap.put("_requestCode_", (requestCode));
                resultMap.put("_resultCode_", (resultCode));
                result.success(resultMap);
            }

            this.mChannelResults.remove(requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MethodChannel.Result result = this.mChannelResults.get(requestCode);
        if (result == null) {
            return;
        }
        // Replies with a JSON string rather than a map, for example
        // {"_requestCode_":5,"android.permission.CAMERA":0}, where 0 is PERMISSION_GRANTED and -1
        // is PERMISSION_DENIED.
        JSONObject resultJSON = new JSONObject();
        try {
            resultJSON.put("_requestCode_", requestCode);
            // permissions and grantResults are read in pairs by index, as the platform supplies
            // them.
            for (int i = 0; i < permissions.length; ++i) {
                resultJSON.put(permissions[i], grantResults[i]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.success(resultJSON.toString());
        this.mChannelResults.remove(requestCode);
    }

    /**
     * 处理 Dart 层面传递过来的页面生命周期
     */
    private void handlePageObserver(String lifeCycle, MethodCall methodCall) {
        // Expects a list whose first element is the page name: ["home"] with "willAppear" calls
        // willAppear("home") on each observer in order. Other shapes are ignored, and any
        // exception, including one from a null platform, is printed rather than passed to the
        // channel.
        try {
            Object argObject = methodCall.arguments();
            if (argObject instanceof List) {
                List<String> arguments = (List<String>) methodCall.arguments();
                if (arguments != null && arguments.size() > 0) {
                    String pageName = arguments.get(0);
                    for (RunnerPageObserver runnerPageObserver : FlutterRunner.platform().getRunnerPageObservers()) {
                        switch (lifeCycle) {
                            case "hasPushed":
                                runnerPageObserver.hasPushed(pageName);
                                break;
                            case "hasPoped":
                                runnerPageObserver.hasPoped(pageName);
                                break;
                            case "willAppear":
                                runnerPageObserver.willAppear(pageName);
                                break;
                            case "willDisappear":
                                runnerPageObserver.willDisappear(pageName);
                                break;
                            case "willFinish":
                                runnerPageObserver.willFinish(pageName);
                                break;
                        }
                    }
                }
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleTracing(MethodCall methodCall) {
    }

}
