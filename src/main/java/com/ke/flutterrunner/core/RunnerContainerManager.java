/*
 * Tracks live Flutter containers on a stack and pending result callbacks keyed by container id.
 * Containers push themselves on creation and remove themselves on destroy; topRecord and id
 * lookups read that stack. When Dart opens a container with a positive _requestCode_, the result
 * sender is stored under the current top container's id. onContainerResult later removes it and
 * answers with the intent extras plus both codes. Opening is handed to the platform with the
 * Activity or Fragment found by the uniqueId in exts.
 */
package com.ke.flutterrunner.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.core.interfaces.IContainerManager;
import com.ke.flutterrunner.core.interfaces.IFlutterViewContainer;
import com.ke.flutterrunner.internal.FlutterRunner;
import com.ke.flutterrunner.support.FlutterRunnerUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class RunnerContainerManager implements IContainerManager {

    /**
     * The top is the most recently pushed container still alive; removeRecord can take entries
     * from anywhere in the stack.
     */
    private final Stack<IFlutterViewContainer> mRecordStack = new Stack<>();

    /**
     * Holds at most one pending callback per container id; a second request from the same
     * container overwrites the first.
     */
    private final Map<String, IContainerResult> mOnResults = new HashMap<>();

    public RunnerContainerManager() {
    }

    /**
     * 页面拉起回调
     *
     * @return Map
     */
    public Map<String, IContainerResult> getResults() {
        return mOnResults;
    }

    /**
     * 打开一个Flutter容器
     *
     * @param ctx          组件中台容器需要一个安卓 Context
     * @param url          组件中台容器所需的url
     * @param urlParams    打开容器所需要的参数
     * @param exts         打开容器所需要的其它扩展参数
     * @param methodResult form a platform result sender for Asynchronous request
     */
    @Override
    public void openContainer(
            Context ctx,
            String url,
            Map<String, Object> urlParams,
            Map<String, Object> exts,
            MethodChannel.Result methodResult) {
        // -1 means no result is expected. The remove call strips the code from the parameters
        // passed on to the platform. Both "3" and 3 parse to 3; a non-numeric value throws
        // NumberFormatException.
        int requestCode = -1;
        if (urlParams != null) {
            Object code = urlParams.remove("_requestCode_");
            if (code != null) {
                requestCode = Integer.valueOf(String.valueOf(code));
            }
        }
        if (requestCode > 0) {
            IContainerResult result = new ActivityResultImpl(methodResult);
            // Keyed by the top container, not by the uniqueId in exts, so the callback belongs to
            // whichever container is on top when the request arrives.
            mOnResults.put(topRecord().uniqueId(), result);
        }
        // An unknown id yields a null activity, which is passed to the platform as is.
        Activity activity = getActivity(String.valueOf(exts.get("uniqueId")));
        FlutterRunner.platform().openContainer(activity, url, urlParams, requestCode);
    }

    @Override
    public void openContainerFromFragment(
            String url,
            Map<String, Object> urlParams,
            Map<String, Object> exts,
            MethodChannel.Result methodResult) {
        int requestCode = -1;
        if (urlParams != null) {
            Object code = urlParams.remove("_requestCode_");
            if (code != null) {
                requestCode = Integer.valueOf(String.valueOf(code));
            }
        }
        if (requestCode > 0) {
            IContainerResult result = new ActivityResultImpl(methodResult);
            mOnResults.put(topRecord().uniqueId(), result);
        }
        // Handles the request code the same way as openContainer; only the lookup differs,
        // yielding the container's Fragment.
        Fragment fragment = getFragment(String.valueOf(exts.get("uniqueId")));
        FlutterRunner.platform().openContainerFromFragment(fragment, url, urlParams, requestCode);
    }


    @Override
    public void closeContainer(String uniqueId, Map<String, Object> result, Map<String, Object> exts) {
        // Unknown ids are ignored; the container itself decides how to finish and what to do with
        // the result.
        IFlutterViewContainer container = findContainerById(uniqueId);
        if (container != null) {
            container.finishContainer(result);
        }
    }

    @Override
    public void pushRecord(IFlutterViewContainer record) {
        mRecordStack.push(record);
    }

    @Override
    public void popRecord(IFlutterViewContainer record) {
        // Pops only when the given record is on top; otherwise nothing changes, unlike
        // removeRecord.
        if (mRecordStack.peek() == record) {
            mRecordStack.pop();
        }
    }

    @Override
    public void removeRecord(IFlutterViewContainer record) {
        mRecordStack.remove(record);
    }

    @Override
    public IFlutterViewContainer topRecord() {
        // Returns null on an empty stack instead of letting peek throw.
        if (mRecordStack.size() > 0) {
            return mRecordStack.peek();
        }
        return null;
    }

    @Override
    public void onContainerResult(String uniqueId, int requestCode, int resultCode, Intent data) {
        // Each callback is used once: remove drops it, so a second result for the same id is
        // ignored.
        if (!mOnResults.isEmpty()) {
            IContainerResult onResult = mOnResults.remove(uniqueId);
            if (onResult != null) {
                Map<String, Object> result = new HashMap<>();
                if (data != null) {
                    // The intent extras replace the empty map; the two codes are added afterwards
                    // and overwrite any extras with the same keys.
                    result = FlutterRunnerUtils.bundle2Map(data.getExtras());
                }
                result.put("_requestCode_", requestCode);
                result.put("_resultCode_", resultCode);
                onResult.onResult(result);
            }
        }
    }

    private IFlutterViewContainer findContainerById(String uniqueId) {
        // Iterates from the bottom of the stack to the top, so when ids repeat the oldest matching
        // container wins.
        for (IFlutterViewContainer container : mRecordStack) {
            if (container.uniqueId().equals(uniqueId)) {
                return container;
            }
        }
        return null;
    }

    @Deprecated
    private Context getContext(Context context, int section) {
        return (context instanceof Application && section > 0)
                ? mRecordStack.lastElement().getContainerActivity()
                : context;
    }

    private Activity getActivity(String uniqueId) {
        IFlutterViewContainer container = findContainerById(uniqueId);
        return container != null ? container.getContainerActivity() : null;
    }

    private Fragment getFragment(String uniqueId) {
        IFlutterViewContainer container = findContainerById(uniqueId);
        return container != null ? container.getContainerFragment() : null;
    }
}
