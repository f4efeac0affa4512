/*
 * Hosts a short-lived activity that passes one share request to the QQ SDK and reports the result.
 * The static launchers put either a local image path or a title, summary, link and image URL into
 * intent extras, along with a target type and an optional list of success URLs. onCreate reads
 * those extras back, picks a channel-specific callback, builds the SDK parameter bundle and starts
 * the share. The SDK answers through onActivityResult, which passes the result to that same
 * callback and closes the activity. The callback shows a toast and notifies the ShareManager
 * listeners. One Tencent instance is shared process-wide through getTencent.
 */
package com.cydetec.alliance.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetec.alliance.share.R;
import com.cydetec.alliance.share.ShareManager;
import com.cydetec.alliance.share.util.ShareConstants;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareQQHandlerActivity extends Activity {

    /**
     * Created lazily and shared by every instance of the activity. It is volatile so that the
     * double-checked creation in getTencent publishes a fully built object to other threads.
     */
    private static volatile Tencent sTencent;
    /**
     * Assigned in onCreate before any SDK call, so that onActivityResult can route the SDK result
     * to the same listener that started the share.
     */
    private QQShareCallBack mCallBack;
    /**
     * Put into every QQ bundle that onCreate builds, except the Qzone link-share bundle.
     */
    private static final String APP_NAME = "Link";
    /**
     * Success URLs taken from the launch intent. This is null when the activity was started
     * through the image-path launchers, because they set no such extra.
     */
    private ArrayList<String> mShareSuccUrl;

    /**
     * Whether this extra is present decides the branch in onCreate: a non-null path means a local
     * image share, and the link extras are then not read.
     */
    public static final String KEY_IMAGE_PATH = "image_path";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUMMERY = "summery";
    public static final String KEY_URL = "url";
    public static final String KEY_TYPE = "type";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_SUCC_URL = "share_success_url";

    /**
     * TYPE_QQ is also the fallback in onCreate when the type extra is missing. Any other value
     * selects the Qzone callback channel, but only TYPE_QZONE actually builds and sends a request.
     */
    public static final int TYPE_QQ = 0;
    public static final int TYPE_QZONE = 1;

    /**
     * Uses double-checked locking, with the app key read from the ShareManager config. The context
     * matters only on the first call; later calls return the existing instance and ignore the
     * context argument.
     */
    public static Tencent getTencent(Context context) {
        if (sTencent == null) {
            synchronized (ShareQQHandlerActivity.class) {
                if (sTencent == null) {
                    sTencent = Tencent.createInstance(ShareManager.getInstance().getShareConfig().getQqKey(), context);
                }
            }
        }
        return sTencent;
    }

    /**
     * Starts the activity for a local image share to QQ. FLAG_ACTIVITY_NEW_TASK lets callers pass
     * a non-activity context such as the application context.
     */
    public static void shareToQQ(Context context, String imagePath) {
        Intent intent = new Intent(context, ShareQQHandlerActivity.class);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        intent.putExtra(KEY_TYPE, TYPE_QQ);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as the image variant for QQ, except that the type extra is TYPE_QZONE.
     */
    public static void shareToQzone(Context context, String imagePath) {
        Intent intent = new Intent(context, ShareQQHandlerActivity.class);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        intent.putExtra(KEY_TYPE, TYPE_QZONE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Link-share launcher. Null arguments are stored as null extras, and succUrl is handed back
     * unchanged to the listeners only when the share succeeds.
     */
    public static void shareToQQ(Context context, String title, String summery, String url,
                                 String imageUrl, ArrayList<String> succUrl) {
        Intent intent = new Intent(context, ShareQQHandlerActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SUMMERY, summery);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        intent.putExtra(KEY_TYPE, TYPE_QQ);
        intent.putStringArrayListExtra(KEY_SUCC_URL, succUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareToQzone(Context context, String title, String summery, String url,
                                    String imageUrl, ArrayList<String> succUrl) {
        Intent intent = new Intent(context, ShareQQHandlerActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SUMMERY, summery);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        intent.putExtra(KEY_TYPE, TYPE_QZONE);
        intent.putStringArrayListExtra(KEY_SUCC_URL, succUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK decodes the result and calls back mCallBack. finish follows whatever the
        // outcome, because the activity exists only to carry this one SDK round trip.
        Tencent.onActivityResultData(requestCode, resultCode, data, mCallBack);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mShareSuccUrl = intent.getStringArrayListExtra(KEY_SUCC_URL);
        String imagePath = intent.getStringExtra(KEY_IMAGE_PATH);
        // Falls back to TYPE_QQ when the launcher set no type.
        int type = intent.getIntExtra(KEY_TYPE, TYPE_QQ);
        // The callback is created before the request, so the object given to the SDK call is the
        // same one onActivityResult later dispatches to.
        if (type == TYPE_QQ) {
            mCallBack = new QQShareCallBack(ShareConstants.ShareChannel.SHARE_QQ, mShareSuccUrl);
        } else {
            mCallBack = new QQShareCallBack(ShareConstants.ShareChannel.SHARE_QZONE, mShareSuccUrl);
        }
        // An image path takes precedence; any title, URL or image-URL extras are ignored in this
        // case.
        if (imagePath != null) {
            if (type == TYPE_QQ) {
                final Bundle bundle = new Bundle();
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
                bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                getTencent(this).shareToQQ(this, bundle, mCallBack);
            } else if (type == TYPE_QZONE) {
                final Bundle bundle = new Bundle();
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
                bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
                getTencent(this).shareToQQ(this, bundle, mCallBack);
            }
        } else {
            String title = intent.getStringExtra(KEY_TITLE);
            String summery = intent.getStringExtra(KEY_SUMMERY);
            String url = intent.getStringExtra(KEY_URL);
            String imageUrl = intent.getStringExtra(KEY_IMAGE_URL);

            if (type == TYPE_QQ) {
                final Bundle params = new Bundle();
                // Default QQ link share. The title, summary, target URL and image URL are passed
                // exactly as read, nulls included.
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summery);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);
                getTencent(this).shareToQQ(this, params, mCallBack);
            } else if (type == TYPE_QZONE) {
                // Qzone image-text share. Null title, summary and URL become empty strings, and
                // the single image URL is wrapped in a list. For example, imageUrl null or ""
                // gives an empty list rather than a list holding an empty string.
                final Bundle params = new Bundle();
                params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title != null ? title : "");
                params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summery != null ? summery : "");
                params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url != null ? url : "");
                ArrayList<String> imageUrls = new ArrayList<>();
                if (!TextUtils.isEmpty(imageUrl))
                    imageUrls.add(imageUrl);
                params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
                getTencent(this).shareToQzone(this, params, mCallBack);
            }
        }
    }


    /**
     * An inner class, so it can reach the activity's getApplicationContext for its toasts. Each
     * outcome shows a toast and then calls onShareResult; only onComplete counts as a success.
     */
    public class QQShareCallBack implements IUiListener {

        private ShareConstants.ShareChannel mChannel;
        private ArrayList<String> mShareSuccUrl;

        public QQShareCallBack(ShareConstants.ShareChannel channel, ArrayList<String> shareSuccUrl) {
            mChannel = channel;
            mShareSuccUrl = shareSuccUrl;
        }

        @Override
        public void onComplete(Object o) {
            Toast.makeText(getApplicationContext(), R.string.share_success, Toast.LENGTH_LONG).show();
            onShareResult(mChannel, true);
        }

        @Override
        public void onError(UiError uiError) {
            // Shows the SDK's own error message when it has one; otherwise it falls back to the
            // generic failure string.
            if (uiError != null && !TextUtils.isEmpty(uiError.errorMessage)) {
                Toast.makeText(getApplicationContext(), uiError.errorMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.share_failed, Toast.LENGTH_LONG).show();
            }
            onShareResult(mChannel, false);
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), R.string.share_cancel, Toast.LENGTH_LONG).show();
            onShareResult(mChannel, false);
        }

        /**
         * On success, both the persistent and the transient listener, where set, receive the
         * channel and the success URLs, which may be null. The transient listener is then removed
         * after every outcome, including error and cancel, so it covers a single share.
         */
        private void onShareResult(ShareConstants.ShareChannel channel, boolean isSucc) {
            if (isSucc) {
                if (ShareManager.getInstance().getStateListener() != null) {
                    ShareManager.getInstance().getStateListener().onShareSucc(channel, mShareSuccUrl);
                }
                if (ShareManager.getInstance().getTransientStateListener() != null) {
                    ShareManager.getInstance().getTransientStateListener().onShareSucc(channel, mShareSuccUrl);
                }
            }
            // Reset state listener
            ShareManager.getInstance().removeTransientStateListener();
        }
    }

}
