package com.cydetec.common.browser.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.graphics.drawable.DrawableCompat;

import com.cydetec.common.browser.HybridBridge;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ToolsUtils {
    private ToolsUtils() {
    }

    /** whether the throwable or one of its causes says the text */
    public static boolean checkThrowableContainsMessage(Throwable throwable, String text) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (String.valueOf(t).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** the url's query parameters, decoded */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<>();
        String query = url.getQuery();
        if (query == null) {
            return result;
        }
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            String key = index > 0 ? pair.substring(0, index) : pair;
            String value = index > 0 ? pair.substring(index + 1) : "";
            result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
        }
    }

    public static void copyString(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        }
    }

    /** downloads the picture and saves it to the gallery; the callback runs on the main thread */
    public static void savePictureFromUrl(final Context context, final String url, final HybridBridge.NativeResultCallBack callback) {
        if (context == null || url == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final boolean saved = saveToGallery(appContext, bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result(callback, saved);
                    }
                });
            }
        }).start();
    }

    public static void saveImageFromBase64(Context context, String base64, HybridBridge.NativeResultCallBack callback) {
        if (context == null || base64 == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            bitmap = null;
        }
        result(callback, saveToGallery(context, bitmap));
    }

    private static boolean saveToGallery(Context context, Bitmap bitmap) {
        return bitmap != null && MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "web_" + System.currentTimeMillis(), null) != null;
    }

    private static void result(HybridBridge.NativeResultCallBack callback, boolean success) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailed("save image failed");
        }
    }
}
