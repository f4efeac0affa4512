/*
 * Runs HTTP requests for Flutter method calls and answers each one through MethodChannel.Result.
 * Replies, failures included, are always sent as JSON strings through success. get, postForm and
 * postJson use ServiceGenerator's service, record each call in calls so cancel can stop it, and
 * route the reply through handleData. postImage compresses the file with Luban and then uploads it
 * with a separately built Retrofit client. That upload path wraps the result in MethodResultBean
 * so Flutter gets at most one answer, and a parsed reply with errno 401 also triggers
 * AppStateManager's token intercept.
 */
package com.prirevio.servicer.flutter.presenter;

import android.content.Context;
import android.media.ExifInterface;
import android.util.Log;

import com.prirevio.m_servicer.constant.AppStateManager;
import com.prirevio.m_servicer.utils.GsonUtils;
import com.prirevio.servicer.flutter.FlutterApiService;
import com.prirevio.servicer.flutter.bean.MethodResultBean;
import com.google.gson.JsonObject;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.service.ServiceGenerator;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PresenterImp implements Presenter {
    /**
     * Holds every call started by get, postForm or postJson until cancel cancels and clears them;
     * addCall skips null.
     */
    private List<HttpCall> calls = new ArrayList<>();
    /**
     * Given to each LinkCallbackAdapter and to Luban for compression.
     */
    private Context context;

    public PresenterImp(Context context) {
        this.context = context;
    }


    /**
     * A null paraMap becomes an empty map, so the service always receives a map. The reply arrives
     * later in the callback, and the call is recorded right after it is enqueued.
     */
    @Override
    public void get(String url, Map<String, Object> paraMap, final MethodChannel.Result resultBack) {
        if (paraMap == null) {
            paraMap = new HashMap<>();
        }

        final HttpCall<JsonObject> call = ServiceGenerator.createService(FlutterApiService.class).get(url, paraMap);
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject entity, Response<?> response, Throwable throwable) {
                handleData(entity, response, throwable, resultBack);
            }
        });
        addCall(call);
    }

    /**
     * Serializes the whole map with the shared Gson instance into an application/json body; for
     * example, a map {page=1} is sent as {"page":1}.
     */
    @Override
    public void postJson(String url, Map<String, Object> paraMap, final MethodChannel.Result resultBack) {
        if (paraMap == null) {
            paraMap = new HashMap<>();
        }
        RequestBody jsonRequestBody = RequestBody.create(MediaType.parse("application/json"), GsonUtils.getGsonInstance().toJson(paraMap));
        final HttpCall<JsonObject> call = ServiceGenerator.createService(FlutterApiService.class).postJson(url, jsonRequestBody);
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject entity, Response<?> response, Throwable throwable) {
            handleData(entity, response, throwable, resultBack);
            }
        });
        addCall(call);
    }

    /**
     * Passes the map to the service's postForm. As in get, a null map is replaced by an empty one
     * and the call is tracked for cancel.
     */
    @Override
    public void postForm(String url, Map<String, Object> paraMap, final MethodChannel.Result resultBack) {
        if (paraMap == null) {
            paraMap = new HashMap<>();
        }
        final HttpCall<JsonObject> call = ServiceGenerator.createService(FlutterApiService.class).postForm(url, paraMap);
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject entity, Response<?> response, Throwable throwable) {
                handleData(entity, response, throwable, resultBack);

            }
        });
        addCall(call);
    }

    /**
     * Only the filePath entry chooses the file, while the whole map is still passed along. A
     * missing filePath leaves the path empty, and zipAndUpload sends the error JSON whenever the
     * file does not exist.
     */
    @Override
    public void postImage(Map<String, Object> paraMap, final MethodChannel.Result resultBack) {
        if (paraMap == null) {
            paraMap = new HashMap<>();
        }
        String cropImage = "";
        if (paraMap.get("filePath") != null) {
            cropImage = paraMap.get("filePath").toString();
        }

        File image = new File(cropImage);
        zipAndUpload(paraMap, resultBack, image);
    }

    /**
     * Wraps the raw result once so the missing-file check, a compression failure and the upload
     * reply share one used flag, and Flutter gets a single answer. Compression runs through Luban
     * at THIRD_GEAR; launch starts it and the listener carries the flow on.
     */
    private void zipAndUpload(final Map<String, Object> paraMap, MethodChannel.Result result, final File image) {
        final MethodResultBean resultBack = new MethodResultBean(result);
        if (image == null || !image.exists()) {
            uploadError(resultBack);
            return;
        }
        Luban.with(context)
                .load(image)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d("onErrorTag","onSuccess() called with:[" + "]");
                        // Uploads the compressed file and passes the original only so its path can
                        // be logged.
                        doUpload(paraMap, file, image, resultBack);

                    }

                    // A failed compression sends the fixed error reply to Flutter.
                    @Override
                    public void onError(Throwable e) {
                        uploadError(resultBack);
                    }
                }).launch();
    }

    // file is the compressed image that gets uploaded, image the original one used in the log
    private void doUpload(Map<String,Object> paraMap, File file, final File image, final MethodResultBean resultBack) {

        // Builds a new OkHttpClient and Retrofit on each upload with a fixed base URL instead of
        // using ServiceGenerator. This call is not added to calls, so cancel does not reach it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .baseUrl("https://api-lease.example/")
                .build();

        FlutterApiService api = retrofit.create(FlutterApiService.class);
        // The multipart body holds the compressed file as field file, plus the fixed path and
        // bucket fields.
        HttpCall<JsonObject> call = api.postImage(getMultipartBody(file), getOthersParams(paraMap));
        call.enqueue(new LinkCallbackAdapter<JsonObject>(context) {
            @Override
            public void onResponse(JsonObject entity, Response<?> response, Throwable throwable) {
                Log.d("onErrorTag","onResponse() called with:[" + image.getPath() + "]"  );
                // Passing the MethodResultBean selects the guarded handleData overload.
                PresenterImp.this.handleData(entity, response, throwable, resultBack);
            }
        });
    }

    /**
     * Reads EXIF tags from filePath and logs the start flag together with ten of the values at
     * error level. If opening the file throws IOException, the stack trace is printed and nothing
     * is logged.
     */
    private void printExif(boolean start, String filePath) {
        try {
            ExifInterface ei = new ExifInterface(filePath);
             String orientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
             String dateTime = ei.getAttribute(ExifInterface.TAG_DATETIME);
             String mMake = ei.getAttribute(ExifInterface.TAG_MAKE);
             String mModel = ei.getAttribute(ExifInterface.TAG_MODEL);
             String flash = ei.getAttribute(ExifInterface.TAG_FLASH);
             String mImageLength = ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
             String mImageWidth = ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
             String latitude = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
             String longitude = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitudeRef = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            ei.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            ei.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
            ei.getAttribute(ExifInterface.TAG_SUBSEC_TIME);
            ei.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            ei.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            ei.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
           ei.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
           ei.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
           ei.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
           ei.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);

            Log.e("ExifInfo", "## start=" + (start) );
            Log.e("ExifInfo", "## orientation=" + (orientation) );
            Log.e("ExifInfo", "## dateTime=" + (dateTime) );
            Log.e("ExifInfo", "## make=" + (mMake) );
            Log.e("ExifInfo", "## model=" + (mModel) );
            Log.e("ExifInfo", "## flash=" + (flash) );
            Log.e("ExifInfo", "## imageLength=" + (mImageLength) );
            Log.e("ExifInfo", "## imageWidth=" + (mImageWidth) );
            Log.e("ExifInfo", "## latitude=" + (latitude) );
            Log.e("ExifInfo", "## longitude=" + (longitude) );
            Log.e("ExifInfo", "## latitudeRef=" + (latitudeRef) );

        } catch (IOException e) {
            e.printStackTrace();
        }



    }

    /**
     * Sends the fixed errno 1 error JSON through success, not error. It does so only while the
     * bean has not answered yet, and marks it used first.
     */
    private void uploadError( MethodResultBean resultBack) {
        if(isChecked(resultBack)) {
            resultBack.used = true;
            resultBack.resultBack.success("{ \"errno\":1, "
                    + "\"error\":\"error\"}");
        }
    }

    /**
     * True only while a reply can still be sent: the bean and its result are present and used is
     * still false.
     */
    private boolean isChecked( MethodResultBean resultBack){
        return resultBack != null && resultBack.resultBack != null && !resultBack.used;
    }


    private static MultipartBody.Part getMultipartBody(File image) {
        RequestBody requestBody;
            requestBody = RequestBody.create(MediaType.parse("image/*"), image);
            return MultipartBody.Part.createFormData("file", image.getName(), requestBody);
    }

    /**
     * Returns the two fixed form fields path and bucket that go with every image upload.
     */
    public List<MultipartBody.Part> getOthersParams(Map<String, Object> paraMap) {

        List<MultipartBody.Part> parts = new ArrayList<>();

        parts.add(MultipartBody.Part.createFormData("path", "community-service"));
        parts.add(MultipartBody.Part.createFormData("bucket", "lease-image"));
        return parts;
    }

    @Override
    public void uploadNoteImage(String url, Map<String, Object> paraMap, MethodChannel.Result resultBack) {


    }

    /**
     * Unguarded reply used by get and the posts. A parsed entity with no throwable is sent after
     * the 401 check; otherwise a raw body is sent as it is; otherwise a fixed JSON with errorCode
     * -1012 is sent. Only the first branch runs the 401 check.
     */
    private void handleData(JsonObject entity, Response<?> response, Throwable throwable, MethodChannel.Result resultBack) {
        if (throwable == null && entity != null) {
            responseError(entity);
            resultBack.success(entity.toString());
        } else if (response != null && response.body() != null){
            // Assumes the raw body is a JsonObject; the cast fails otherwise.
            JsonObject res = (JsonObject) response.body();
            resultBack.success(res.toString());
        }  else {
            Log.d("onErrorTag","1onError() called with: e = [" + "网络异常" + "]");
            resultBack.success("{\"errorCode\" : -1012, \"msg\": \"网络异常\"}");
        }
    }

    /**
     * Uses the same branch order as the Result overload, but each success passes through isChecked
     * and sets used first. The final failure falls back to uploadError's errno 1 JSON instead of
     * errorCode -1012.
     */
    private void handleData(JsonObject entity, Response<?> response, Throwable throwable, MethodResultBean resultBack) {
        if (throwable == null && entity != null) {
            responseError(entity);
            if (isChecked(resultBack)) {
                resultBack.used = true;
                Log.e("xx","handleData success");
                resultBack.resultBack.success(entity.toString());
            }
        } else if (response != null && response.body() != null){
            if (isChecked(resultBack)) {
                resultBack.used = true;
                JsonObject res = (JsonObject) response.body();
                resultBack.resultBack.success(res.toString());
            }
        }  else {
            Log.d("onErrorTag","1onError() called with: e = [" + "网络异常" + "]");
            uploadError( resultBack);
        }
    }

    /**
     * Only an errno of exactly 401 triggers the token intercept; other values or a missing errno
     * do nothing here.
     */
    private void responseError(JsonObject entity) {
        if (entity != null && entity.has("errno")) {
            int errno = entity.get("errno").getAsInt();
            if (errno == 401) {
                AppStateManager.onTokenIntercept(401);
            }


        }
    }

    /**
     * Cancels each tracked call that is not already cancelled, then empties the list so later
     * requests start a fresh set. An empty list returns at once.
     */
    @Override
    public void cancel() {
        if (calls == null || calls.isEmpty()) return;
        for (HttpCall call : calls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        calls.clear();
    }

    private void addCall(HttpCall call) {
        if (call != null) {
            calls.add(call);
        }
    }
}
