package com.cydetec.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydetec.ScanSample.ScanCodeActivity;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;

/**
 * 扫码库的方法路由（linkalliance://startQrcode）：打开扫码页，扫到的文字交给回调
 */
public class RouterNameFunction {

    public static void startQrcodeActivity(@Param("context") Context context, @Param("callBack") IRouterCallback callBack) {
        ScanCodeActivity.setCallback(callBack);
        Intent intent = new Intent(context, ScanCodeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
