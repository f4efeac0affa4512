// Stand-in of WeWork's (WeCom's) open SDK (not served): there is no WeWork app on this host. The
// API checks through the PackageManager whether WeWork is installed and hands a message to it as an
// intent (action SEND, package com.tencent.wework, new task) whose extras are the message's fields
// and the registered schema. Only the members the share library calls.
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wework.api.model.BaseMessage;

public class WWAPIFactory {
    private static final String WEWORK_PACKAGE_NAME = "com.tencent.wework";
    public static final String EXTRA_SCHEMA = "_wwapi_schema";

    public static IWWAPI createWWAPI(final Context context) {
        final Context appContext = context.getApplicationContext();
        return new IWWAPI() {
            private String mSchema;

            @Override
            public boolean registerApp(String schema) {
                mSchema = schema;
                return !TextUtils.isEmpty(schema);
            }

            @Override
            public boolean isWWAppInstalled() {
                try {
                    appContext.getPackageManager().getPackageInfo(WEWORK_PACKAGE_NAME, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendMessage(BaseMessage message) {
                if (!isWWAppInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                message.toBundle(extras);
                extras.putString(EXTRA_SCHEMA, mSchema);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WEWORK_PACKAGE_NAME);
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                return true;
            }
        };
    }
}
