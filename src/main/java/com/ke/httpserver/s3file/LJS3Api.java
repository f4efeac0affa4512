/*
 * Two-step synchronous upload over Retrofit. A pre-upload request first asks the server for an
 * upload path, optional headers and the final path; the bytes are then sent to that upload path.
 * businessType chooses the backend. "appeal_evidence" uses a form POST pre-upload against the base
 * URL, splits the name from its suffix, uploads with POST and returns filePath. Any other type
 * uses a gateway-signed GET with the app package name as appIdentifier, uploads with PUT and
 * returns downloadPath. The config and the service proxy are static, so each new instance replaces
 * them for every instance. Public methods run their requests on the calling thread and return null
 * on failure.
 */
package com.ke.httpserver.s3file;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * S3上传相关API
 */

public class LJS3Api {
    /**
     * Every method compares businessType with this value to choose the form POST pre-upload, the
     * POST upload and the filePath result; any other value, including null, takes the gateway
     * flow.
     */
    private static final String S3_BUSINESS_TYPE_SiNAN = "appeal_evidence";  // 申诉凭证业务类型
    /**
     * Static and overwritten by each constructor, so the latest instance's debug flag applies to
     * all instances.
     */
    private static LJS3ConfigApi mConfig;
    private static final String S3_SERVER_DEBUG = "https://upload.example/web/file/";
    private static final String S3_SERVER_RELEASE = "https://upload.example/web/file/";
    private static final String HAISHEN_PRE_UPLOAD_API = "netstat/neteye/salvage/getUploadPath"; // 海深预上传地址
    private static final String PRE_UPLOAD_API = "uploadPath"; // 北京、华南预上传地址
    /**
     * Stays null if the first Retrofit build throws; each entry point checks it and returns null
     * before doing any work.
     */
    private static LJS3ApiService mS3ApiService;
    /**
     * Converts JSON responses into the public fields of the response beans by field name.
     */
    private static Gson sGson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .setPrettyPrinting()
            .create();

    interface LJS3ApiService {

        @Multipart
        @POST
        Call<LJS3HelperUploadFileRespBean> syncUploadFileByMultipart(@Url String url, @Part MultipartBody.Part file);

        //华南、北京
        @FormUrlEncoded
        @POST(PRE_UPLOAD_API)
        Call<LJS3PreUploadRespBean> syncSiNanPreUpload(@FieldMap Map<String, String> fieldMap);

        //海深
        @Headers("Content-Type: application/json")
        @GET
        Call<LJS3PreUploadRespBean> syncPreUpload(
                @Header("Authorization") String authorization, @Url String url, @QueryMap Map<String, String> queryMap);

        /**
         * Content-Type and other headers come only from headerMap, because the body is created
         * with a null media type.
         */
        @PUT
        Call<Void> syncPutUploadFile(@Url String url, @HeaderMap Map<String, String> headerMap, @Body RequestBody requestBody);

        @POST
        Call<Void> syncPostUploadFile(@Url String url, @HeaderMap Map<String, String> headerMap, @Body RequestBody requestBody);

    }

    /**
     * Each of the three timeouts is 15 seconds. mS3ApiService is assigned only after the build
     * succeeds, so a failure leaves the previous value in place and is only logged.
     */
    public LJS3Api(LJS3ConfigApi config) {
        mConfig = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        try {
            mS3ApiService = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(builder.build())
                    .baseUrl(getBaseUri(mConfig.isDebug()))
                    .build().create(LJS3ApiService.class);
        } catch (Throwable exception) {
            LJQTools.w("LJTSSampleApi init exception:" + exception.toString());
        }
    }

    private static String getBaseUri(boolean debug) {
        return debug ? S3_SERVER_DEBUG : S3_SERVER_RELEASE;
    }

    /**
     * 北京华南  获取预上传路径请求参数
     *
     * @param contentType 媒体类型,  比如: text/plain
     */
    private Map<String, String> getPreUploadParams(String fileName, String fileSuffix, String contentType) {
        // Example: fileName "a.b" with suffix "txt" and contentType "text/plain" gives
        // busiType=appeal_evidence, contentType=text/plain, fileName=a.b, fileSuffix=txt.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("busiType", S3_BUSINESS_TYPE_SiNAN);
        queryMap.put("contentType", contentType);
        queryMap.put("fileName", fileName);
        if (fileSuffix != null) {
            queryMap.put("fileSuffix", fileSuffix);//文件后缀（jpg/png/doc/xlx,login等）。
        }
        return queryMap;
    }

    /**
     * 海深  获取预上传路径请求参数
     *
     * @param contentType eg: application/json, application/vnd.ms-powerpoint
     */
    private Map<String, String> getHaishenPreUploadParams(String appIdentifier, String businessType, String fileName, String contentType){
        // The file name is sent whole, without a suffix split. appIdentifier is null when no
        // LJQS3HttpManager instance exists yet, and HashMap accepts that null value.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("appIdentifier", appIdentifier);
        queryMap.put("businessType", businessType);
        queryMap.put("fileName", fileName);
        queryMap.put("platform", "android");
        queryMap.put("contentType", contentType);
        return queryMap;
    }

    /**
     * 预上传步骤
     */
    private Response<LJS3PreUploadRespBean> syncPreUpload(String businessType,String fileName, String contentType) {
        // Returns null, not a Response, on every early exit, and callers treat null as a failed
        // pre-upload.
        if (mS3ApiService == null) {
            LJQTools.w("syncPreUpload>>mS3ApiService is null !");
            return null;
        }

        if (TextUtils.isEmpty(fileName)) {
            LJQTools.w("syncPreUpload>>fileName is empty !");
            return null;
        }
        try {
            Map<String, String> queryMap = null;
            // Splits at the last dot. "a.b.txt" becomes name "a.b" and suffix "txt". "log." or
            // "log" keeps the whole name and sends no suffix field.
            if (S3_BUSINESS_TYPE_SiNAN.equals(businessType)) {
                String fileNameTrue = fileName;
                String fileExtension = null;
                int indexOfDot = fileNameTrue.lastIndexOf(".");
                // The check needs a character after the dot; ".txt" has its dot at index 0, so it
                // sends an empty fileName and the suffix "txt".
                if (indexOfDot != -1 && (indexOfDot + 1) < fileNameTrue.length()) {
                    fileExtension = fileNameTrue.substring(indexOfDot + 1);
                    fileNameTrue = fileNameTrue.substring(0, indexOfDot);
                }
                queryMap = getPreUploadParams(fileNameTrue, fileExtension, contentType);
            } else {
                // Uses the package name from the LJQS3HttpManager singleton.
                String appIdentifier = LJQS3HttpManager.getAppPackageName();
                queryMap = getHaishenPreUploadParams(appIdentifier, businessType, fileName, contentType);
            }
            if (queryMap == null || queryMap.isEmpty()) {
                LJQTools.w("syncPreUpload>>queryMap is empty !");
                return null;
            }
            // execute() blocks until the response arrives. For the gateway flow, the Authorization
            // value is computed from the path, "GET", the host and the same query map that is then
            // sent as query parameters.
            return (S3_BUSINESS_TYPE_SiNAN.equals(businessType)) ? mS3ApiService.syncSiNanPreUpload(queryMap).execute() : mS3ApiService.syncPreUpload(
                    getGatewayAuthoriztionStr(HAISHEN_PRE_UPLOAD_API, "GET", queryMap), getHaiShenPreUploadUri(), queryMap
            ).execute();
        } catch (Throwable e) {
            LJQTools.w("syncPreUpload>>exception:" + e.toString());
            return null;
        }
    }

    /**
     * Reads the gateway key pair from the static holder in LJGatewayAuthUtils; the debug flag
     * picks the host passed into the signature.
     */
    private String getGatewayAuthoriztionStr(String path, String httpMethod, Map<String, String> queryMap) {
        LJGatewayConfigApi configApi =  LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl;
        return LJGatewayAuthUtils.createAuthorizationStr(configApi.getAccessKeyId(), configApi.getAccessKeySecret(), httpMethod, path, LJGatewayConstants.getHost(mConfig.isDebug()), queryMap);
    }
    private String getHaiShenPreUploadUri() {
        // A null config is treated as release when choosing the gateway base.
        return LJGatewayConstants.getBaseUri(mConfig != null && mConfig.isDebug()) + HAISHEN_PRE_UPLOAD_API;
    }

    /**
     * 上传步骤2：上传内容
     */
    private Response<Void> syncUploadContentStep2(String businessType,String url, Map<String, String> headerMap, String content) {
        // Uploads a string to the pre-upload path; the Response is returned even for non-2xx
        // status, and the caller checks isSuccessful.
        if (mS3ApiService == null) {
            LJQTools.w("syncUploadFile>>mS3ApiService is null !");
            return null;
        }
        LJQTools.i("syncUploadFile>>url:" + url);
        if (TextUtils.isEmpty(url)) {
            LJQTools.w("syncUploadFile>>content is empty !");
            return null;
        }
        if (TextUtils.isEmpty(content)) {
            LJQTools.w("syncUploadFile>>content is empty !");
            return null;
        }

        // Copies only headers with non-empty values, so {"Content-Type":"text/plain","x":""} sends
        // only Content-Type.
        Map<String, String> realHeaderMap = new HashMap<>();
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> enterIt : headerMap.entrySet()) {
                if (!TextUtils.isEmpty(enterIt.getValue())) {
                    realHeaderMap.put(enterIt.getKey(), enterIt.getValue());
                }
            }
        }

        // With a null media type, OkHttp encodes the string as UTF-8 and sends no Content-Type of
        // its own; for example, the two-character content "日志" is 6 bytes.
        RequestBody requestBody = RequestBody.create(null, content);

        try {
            if (requestBody.contentLength() <= 0) {
                LJQTools.i("syncUploadFile>>requestBody is null !");
                return null;
            }
        } catch (Throwable e) {
            LJQTools.i("syncUploadFile>> e:" + e.toString());
            return null;
        }
        try {
            // The appeal type posts the body, and every other type PUTs it to the same kind of
            // returned URL.
            return (S3_BUSINESS_TYPE_SiNAN.equals(businessType)) ? mS3ApiService.syncPostUploadFile(url, realHeaderMap, requestBody).execute() : mS3ApiService.syncPutUploadFile(url, realHeaderMap, requestBody).execute();
        } catch (Throwable e) {
            LJQTools.i("syncUploadFile>> e2:" + e.toString());
            return null;
        }
    }

    /**
     * 上传步骤2：上传文件
     */
    private Response<Void> syncUploadFileStep2(String businessType,String url, Map<String, String> headerMap, String filePath) {
        // Repeats the file checks made in step 1 because the file is read from disk again here.
        if (mS3ApiService == null) {
            LJQTools.i("syncUploadFile>>mS3ApiService is null !");
            return null;
        }

        if (TextUtils.isEmpty(url)) {
            LJQTools.i("syncUploadFile>>url is empty !");
            return null;
        }

        if (TextUtils.isEmpty(filePath)) {
            LJQTools.i("syncUploadFile>>filePath is empty !");
            return null;
        }
        try {
            File uploadFile = new File(filePath);
            if (!uploadFile.exists() || !uploadFile.isFile()) {
                LJQTools.i("syncUploadFile>>file is not exist or not file !");
                return null;
            }
            Map<String, String> realHeaderMap = new HashMap<>();
            if (headerMap != null && !headerMap.isEmpty()) {
                for (Map.Entry<String, String> enterIt : headerMap.entrySet()) {
                    if (!TextUtils.isEmpty(enterIt.getValue())) {
                        realHeaderMap.put(enterIt.getKey(), enterIt.getValue());
                    }
                }
            }
            // Content length is the file size, so an empty file yields 0 and the method returns
            // null before any request is made.
            RequestBody requestBody = RequestBody.create(null, uploadFile);
            if (requestBody.contentLength() <= 0) {
                LJQTools.i("syncUploadFile>>requestBody is null !");
                return null;
            }
            // An exception thrown while streaming the file is caught below, and the method then
            // returns null.
            return S3_BUSINESS_TYPE_SiNAN.equals(businessType) ? mS3ApiService.syncPostUploadFile(url, realHeaderMap, requestBody).execute():
                    mS3ApiService.syncPutUploadFile(url, realHeaderMap, requestBody).execute();
        } catch (Throwable e) {
            LJQTools.w("syncUploadFile>>e:" + e.toString());
        }
        return null;
    }


    /**
     * 同步上传文件
     */
    public String syncUploadFileWithFile(MediaType mediaType, String fileName, String filePath) {
        // Always uses the appeal business type, so the result is the pre-upload filePath.
        return syncUploadFileStep1(S3_BUSINESS_TYPE_SiNAN, mediaType, fileName, filePath);
    }

    public String syncUploadFileWithFile(String businessType, MediaType mediaType, String fileName, String filePath) {
        return syncUploadFileStep1(businessType, mediaType, fileName, filePath);
    }


    /**
     * 上传文件步骤1
     * 1、先预上传获取uploadPath等数据
     * 2、uploadPath参数不为空,开始步骤2
     * <p>
     * fileName: 文件名, 为空时使用文件本身的名字
     * mediaType: 媒体类型,  比如: text/plain的 MediaType.parse("text/plain; charset=utf-8")
     * filePath: 文件路径
     */
    private String syncUploadFileStep1(String businessType,MediaType mediaType, String fileName, String filePath) {
        // The file is checked before pre-upload, so a missing file never triggers a pre-upload
        // request. An empty fileName falls back to the file's own name, for example "crash.log"
        // for "/data/x/crash.log".
        if (mS3ApiService == null) {
            LJQTools.i("syncUploadFileWithFile>>mS3ApiService is null !");
            return null;
        }
        if (TextUtils.isEmpty(filePath)) {
            LJQTools.i("syncUploadFileWithFile>>filePath is empty !");
            return null;
        }
        try {
            File uploadFile = new File(filePath);
            if (!uploadFile.exists() || !uploadFile.isFile()) {
                LJQTools.i("syncUploadFileWithFile>>file is not exist or not file !");
                return null;
            }
            if (TextUtils.isEmpty(fileName)) {
                fileName = uploadFile.getName();
            }
            /******** 上传步骤1    预上传获取uploadPath等数据   准备 url  headerMap ***********/
            String contentType = (mediaType != null) ? mediaType.toString() : "";
            // A null mediaType sends contentType as an empty string rather than leaving the field
            // out.
            Response<LJS3PreUploadRespBean> respBeanResponse = syncPreUpload(businessType, fileName, contentType);
            if (respBeanResponse == null) {
                LJQTools.release_e("syncUploadFileWithFile >> preUpload response is null !");
                return null;
            }
            // A non-2xx pre-upload usually has a null body, which the check below treats as
            // failure.
            LJS3PreUploadRespBean responseBean = respBeanResponse.body();
            if (responseBean == null || responseBean.data == null) {
                LJQTools.release_e("syncUploadFileWithFile >> preUpload responseBean is null !");
                return null;
            }
            final LJS3PreUploadResultBean resultBean = responseBean.data;
            if (TextUtils.isEmpty(resultBean.uploadPath)) {
                LJQTools.release_e("syncUploadFileWithFile >> preUpload response uploadPath is null !");
                return null;
            }
            // The mediaType is used as Content-Type only when the server sent no header map; if
            // the server sent any headers, its headers are used unchanged.
            if (resultBean.header == null && mediaType != null) {
                resultBean.header = new HashMap<>();
                resultBean.header.put("Content-Type", mediaType.toString());
            }
            /******** 上传步骤2 ***********/
            Response<Void> voidResponse = syncUploadFileStep2(businessType, resultBean.uploadPath, resultBean.header, filePath);
            if ((voidResponse != null) && voidResponse.isSuccessful()) {
                // Returns the path the pre-upload response gave, not anything from the upload
                // response, which has no body.
                String downloadFilePath = S3_BUSINESS_TYPE_SiNAN.equals(businessType) ? resultBean.filePath : resultBean.downloadPath;
                LJQTools.release_e("syncUploadFileWithFile >> uploadFile Successful,downloadFilePath:" + downloadFilePath);
                return downloadFilePath;
            } else {
                LJQTools.release_e("syncUploadFileWithFile >> uploadFile Failed");
                return null;
            }
        } catch (Throwable e) {
            LJQTools.w("syncUploadFileWithFile>>e:" + e.toString());
        }
        return null;
    }

    /**
     * 同步上传内容
     */
    @Deprecated
    public String syncUploadFile(MediaType mediaType, String fileName, String content) {
        // Fixed to the appeal business type, like the three-argument file upload.
        return syncUploadContentStep1(S3_BUSINESS_TYPE_SiNAN, mediaType, fileName, content);
    }


    /**
     * 同步上传
     *
     * @param  businessType
     * fileName: 文件名 eg: Chart　用于生成唯一存储的key
     * mediaType: 媒体类型,  比如: text/plain的 MediaType.parse("text/plain; charset=utf-8")
     * content: 内容
     */
    public String syncUploadContent(String businessType, MediaType mediaType, String fileName, String content) {
        return syncUploadContentStep1(businessType, mediaType, fileName, content);
    }


    /**
     * Unlike the file flow, fileName has no fallback, and no Content-Type is added when the server
     * returns no headers, so the request then has no Content-Type.
     */
    private String syncUploadContentStep1(String businessType, MediaType mediaType, String fileName, String content) {
        if (mS3ApiService == null) {
            LJQTools.release_e("syncUploadFile>>mS3ApiService is null !");
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            LJQTools.release_e("syncUploadFile>>fileName is empty !");
            return null;
        }
        if (TextUtils.isEmpty(content)) {
            LJQTools.release_e("syncUploadFile>>content is empty !");
            return null;
        }

        /******** 上传步骤1    获取预上传地址 url headerMap ***********/
        String contentType = (mediaType != null) ? mediaType.toString() : "";
        // A failure inside pre-upload is caught there and arrives here as null.
        Response<LJS3PreUploadRespBean> respBeanResponse = syncPreUpload(businessType, fileName, contentType);
        if (respBeanResponse == null) {
            LJQTools.release_e("syncUploadFile >> preUpload response is null !");
            return null;
        }
        LJS3PreUploadRespBean responseBean = respBeanResponse.body();
        if (responseBean == null || responseBean.data == null) {
            LJQTools.release_e("syncUploadFile >> preUpload responseBean is null !");
            return null;
        }
        final LJS3PreUploadResultBean resultBean = responseBean.data;
        if (TextUtils.isEmpty(resultBean.uploadPath)) {
            LJQTools.release_e("syncUploadFile >> preUpload response uploadPath is null !");
            return null;
        }

        /******** 上传步骤2 ***********/
        Response<Void> voidResponse = syncUploadContentStep2(businessType, resultBean.uploadPath, resultBean.header, content);
        // A null response covers both the step-2 checks and a thrown request; a non-2xx status is
        // also treated as failure.
        if ((voidResponse != null) && voidResponse.isSuccessful()) {
            String downloadFilePath = S3_BUSINESS_TYPE_SiNAN.equals(businessType) ? resultBean.filePath : resultBean.downloadPath;
            LJQTools.release_e("syncUploadFile >> uploadFile Successful,downloadFilePath:" + downloadFilePath);
            return downloadFilePath;
        } else {
            LJQTools.release_e("syncUploadFile >> uploadFile Failed");
            return null;
        }
    }

}
