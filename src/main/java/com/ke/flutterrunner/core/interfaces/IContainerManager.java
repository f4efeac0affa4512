package com.ke.flutterrunner.core.interfaces;

import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Tracks the open containers as a stack and opens, closes and reports results for them; topRecord
 * returns the one most recently pushed and still recorded.
 */
public interface IContainerManager {

    /**
     * Receives the outcome of a closed container as a flat map holding the result code and the
     * request code it was opened with.
     */
    interface IContainerResult {
        /**
         * @param result 返回的data数据，map，基本类型
         *               0.code: 返回的 resultCode，Activity.RESULT_CANCELED 或者 Activity.RESULT_OK，int 类型
         *               1.requestCode: 打开容器时的 requestCode，int 类型
         */
        void onResult(Map<String,Object> result);
    }

    /**
     * 打开新页面
     *
     * @param context 当前的上下文
     * @param name    页面的名字
     * @param params  跳转的页面传递的参数，注意该参数在页面初始化的时候，有内容；当此页面重新加载，params 将不会被传入。
     * @param options 请求 code
     * @param result  页面返回时候，回传的数据
     */
    public void openContainer(final Context context, String name, final Map<String, Object> params, final Map<String, Object> options, final MethodChannel.Result result);

    /**
     * 打开新页面（fragment）
     *
     * @param name    页面的名字
     * @param params  跳转的页面传递的参数，注意该参数在页面初始化的时候，有内容；当此页面重新加载，params 将不会被传入。
     * @param options 请求 code
     * @param result  页面返回时候，回传的数据
     */
    public void openContainerFromFragment(final String name, final Map<String, Object> params, final Map<String, Object> options, final MethodChannel.Result result);

    /**
     * 关闭页面
     *
     * @param uniqueId 容器 Id
     * @param result   关闭页面时回传的数据
     * @param params   关闭页面时的请求参数
     */
    public void closeContainer(String uniqueId, final Map<String, Object> result, final Map<String, Object> params);

    /**
     * 记录页面中新增的容器
     */
    public void pushRecord(IFlutterViewContainer container);

    /**
     * 从链表中移除容器
     */
    public void removeRecord(IFlutterViewContainer container);

    /**
     * 返回容器栈顶的容器
     */
    public IFlutterViewContainer topRecord();

    /**
     * 从链表中弹出容器
     */
    public void popRecord(IFlutterViewContainer container);


    /**
     * invoke host method onActivityResult
     *
     * @param uniqueId
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onContainerResult(String uniqueId, int requestCode, int resultCode, Intent data);
}
