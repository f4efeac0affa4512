package com.gs.permission;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.gs.permission.callback.IPermissionCallback;
import com.gs.permission.callback.ISettingCallback;
import com.gs.permission.delegate.DelegateHelper;
import com.gs.permission.other.PermissionHelper;

import java.io.File;

public class PermissionUtil {

    /**
     * 功能描述：请求权限
     * @param activity  上下文对象
     * @param callback  权限回调
     * @param permissions 要请求的权限
     * @param checkerType {@link Const.CheckerType}
     *
     */
    public static void requestPermissions(Activity activity, String[] permissions,
                                          IPermissionCallback callback, int checkerType) {
        PermissionHelper.requestPermissions(activity,permissions,callback,checkerType);
    }

    /**
     * 功能描述：检测权限是否授权
     * @param activity 上下文对象
     * @param permissions 权限集合
     * @return    true 全部已授权|false 存在未授权的
     *
     */
    public static boolean checkSelfPermissions(Activity activity,String[] permissions){
        // This overload defaults to STANDARD_CHECKER.
        return checkSelfPermissions(activity,permissions,Const.CheckerType.STANDARD_CHECKER);
    }

    /**
     * 功能描述：检测权限是否授权
     * @param activity 上下文对象
     * @param permissions 权限集合
     * @param checkerType {@link Const.CheckerType}
     * @return    true 全部已授权|false 存在未授权的
     *
     */
    public static boolean checkSelfPermissions(Activity activity, String[] permissions, int checkerType){
       // The checker is looked up by checkerType for each call. The result is true only if every
       // permission in the array is granted.
       return PermissionHelper.getChecker(checkerType).hasPermission(activity, permissions);
    }

    /**
     * 功能描述：是否允许从未知来源安装apk
     * @param context 上下文对象
     * @return   true 允许|false 不允许
     *
     */
    public static boolean canRequestPackageInstalls(Context context){
        return PermissionHelper.canRequestPackageInstalls(context);
    }

    /**
     * 功能描述：安装
     * @param context 上下文对象
     * @param file apk文件
     *
     */
    public static void install(Context context, File file){
        PermissionHelper.install(context,file);
    }

    /**
     * 功能描述：获取apk文件的Uri对象
     * @param context 上下文对象
     * @param file apk文件
     * @return Uri
     *
     */
    public static Uri getFileUri(Context context,File file){
        return PermissionHelper.getFileUri(context,file);
    }

    /**
     * 功能描述：检测系统悬浮窗权限是否授权
     * @param context 上下文对象
     * @return true 允许|false 不允许
     *
     */
    public static boolean canShowOverlay(Context context){
        return PermissionHelper.canShowOverlay(context);
    }

    /**
     * 功能描述：打开App运行权限页
     * @param context 上下文对象
     * @param requestCode RequestCode值
     * @param callback 回调对象
     *
     */
    public static void openSettingPage(Context context,int requestCode,ISettingCallback callback){
        // This overload opens the app's runtime permission page, which is DelegateType 2.
        openSettingPage(context, requestCode, Const.DelegateType.APP_RUNTIME_PAGE,callback);
    }

    /**
     * 功能描述：打开指定的权限页
     * @param context 上下文对象
     * @param requestCode RequestCode值
     * @param delegateType {@link Const.DelegateType}
     * @param callback 回调对象
     *
     */
    public static void openSettingPage(Context context,int requestCode,int delegateType,ISettingCallback callback){
        // The requestCode identifies the result that is returned to the callback.
        DelegateHelper.permissionSetting(context,requestCode,delegateType,callback);
    }

}
