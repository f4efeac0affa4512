package com.prirevio.m_servicer.manager.prepic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prirevio.m_servicer.utils.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PreUploadPics {
    private OkHttpClient client;
    private static PreUploadPics sInstance = new PreUploadPics();
    private String mUrlQueryImagePreUpload;
    private static Handler mainHandler = null;
    public static String loc = "/data/user/0/com.prirevio.servicer/cache/photo_collection_module/cydetec_1646103805447.jpg";


    public static PreUploadPics getInstance(Context context) {
        if (null != context && null == mainHandler) {
            // 获得主线程的handler
            mainHandler = new Handler(context.getMainLooper());
        }
        return sInstance;
    }


    public PreUploadPics() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        mUrlQueryImagePreUpload = "http://203.0.113.50:5843/api/agent/image/queryImagePreUpload";
    }


    public void uploadPics(String loc, final PreUploadListener listener) {
        Request request = new Request.Builder()
                .url(mUrlQueryImagePreUpload)
                .build();
        final String localPath = loc;
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("onFailure===========>", "");
                listener.onError(localPath,e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                Log.i("response===========>", responseString);
                PreUploadBean bean = GsonUtils.toObject(responseString, PreUploadBean.class);
                try {
                    int code = putImg(bean.getData().getUploadUrl(), localPath);
                    if (200 == code) {
                        notifySuc(listener, bean.getData().getPath());
                    } else {
                        notifyError(listener, localPath, "" + code);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    notifyError(listener, localPath, e.toString());
                }
            }
        });
    }

    /**
     * 把本地文件（如zip包）PUT到给定的S3上传地址，成功时回调该地址
     */
    public void uploadFileToS3Impl(final String s3Url, final String filePath, final PreUploadListener listener) {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int code = put(MediaType.parse("application/zip"), s3Url, filePath);
                    if (200 == code) {
                        notifySuc(listener, s3Url);
                    } else {
                        notifyError(listener, filePath, "" + code);
                    }
                } catch (Exception e) {
                    notifyError(listener, filePath, e.toString());
                }
            }
        }).start();
    }

    private void notifySuc(final PreUploadListener listener, final String path) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuc(path);
                }
            });
        }
    }

    private void notifyError(final PreUploadListener listener, final String localPath, final String error) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(localPath, error);
                }
            });
        }

    }


    private int put(MediaType mediaType, String url, String loc) throws IOException {
        File file = new File(loc);
        RequestBody requestBody = RequestBody.create(mediaType, file);
        Request request = new Request.Builder()
                .url(url)
                .put(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        return response.code();
    }

    /**
     * 以PNG类型把本地图片PUT到上传地址，返回HTTP状态码
     */
    private int putImg(String url, String loc) throws IOException {
        return put(MediaType.parse("image/png; charset=utf-8"), url, loc);
    }
}
