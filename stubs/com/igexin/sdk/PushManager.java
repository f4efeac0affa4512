package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

/**
 * Stand-in for the Getui SDK (not served; there is no Getui service on this host): initialize
 * issues this app a client id, kept for the install; turning push on or off sets its online
 * state. Both are reported to the app's GTIntentService.
 */
public class PushManager {

    private static final String KEY_CLIENT_ID = "client_id";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public void turnOnPush(Context context) {
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, true));
    }

    public void turnOffPush(Context context) {
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, false));
    }

    private void deliver(Context context, Intent intent) {
        Intent query = new Intent(GTIntentService.ACTION_MESSAGE).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(query, 0);
        if (service == null) {
            return;
        }
        intent.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name));
        context.startService(intent);
    }
}
