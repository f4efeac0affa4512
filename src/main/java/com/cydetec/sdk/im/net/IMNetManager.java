/*
 * Owns the Retrofit setup for the IM and media backends and hands out their API proxies. The
 * constructor builds a single OkHttp client and Retrofit.Builder with the header interceptor,
 * debug logging, caller-supplied interceptors, a Gson converter and two call adapters. init(env)
 * then sets each base URL and creates the proxies, so the getters return null until it has run.
 * Both adapter callbacks feed handleIMResponse, which posts LoginInvalidInfo on the event bus for
 * the invalid-login error code. createApi caches extra proxies by class name, and init clears that
 * cache.
 */
package com.cydetec.sdk.im.net;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.itf.HttpConfig;
import com.cydetec.sdk.im.net.api.ConvApi;
import com.cydetec.sdk.im.net.api.IMHeaderInterceptor;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.net.api.MediaApi;
import com.cydetec.sdk.im.net.api.MediaUri;
import com.cydetec.sdk.im.net.api.MsgApi;
import com.cydetec.sdk.im.net.api.UserApi;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.IMExecutor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

public class IMNetManager {
    /**
     * volatile is needed for double-checked locking, so that other threads never see a partly
     * constructed instance.
     */
    private volatile static IMNetManager sInstance;
    private Retrofit mIMRetrofit;
    private Retrofit mMediaRetrofit;
    private Retrofit.Builder mRetrofitBuilder;
    /**
     * Proxies from createApi keyed by class name, cleared in init so none stay bound to a previous
     * base URL.
     */
    private ArrayMap<String, Object> mExternalApiMap;
    private ConvApi mConvApi;
    private MsgApi mMsgApi;
    private UserApi mUserApi;
    private MediaApi mMediaApi;

    /**
     * The call adapters invoke these with each Retrofit response, and both take the same path to
     * handleIMResponse.
     */
    private final HttpCallAdapterFactory.Callback mHttpCallback = new HttpCallAdapterFactory.Callback() {
        @Override
        public void onResponse(Response response) {
            handleIMResponse(getBaseResponse(response));
        }
    };
    private final RxJavaCallAdapterFactory.Callback mRxJavaCallback = new RxJavaCallAdapterFactory.Callback() {
        @Override
        public void onResponse(Response response) {
            handleIMResponse(getBaseResponse(response));
        }
    };
    private final HttpLoggingInterceptor mLoggingInterceptor = HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
    private final IMHeaderInterceptor mIMHeaderInterceptor = new IMHeaderInterceptor();

    private IMNetManager() {
        mExternalApiMap = new ArrayMap<>();
        initRetrofitBuilder();
    }

    public static IMNetManager getInstance() {
        if (sInstance == null) {
            synchronized (IMNetManager.class) {
                if (sInstance == null) {
                    sInstance = new IMNetManager();
                }
            }
        }
        return sInstance;
    }

    private void initRetrofitBuilder() {
        // HttpConfig is read only here at construction, so its headers and interceptors are fixed
        // into this client.
        HttpConfig httpConfig = IMManager.getInstance().getHttpConfig();
        if(httpConfig != null){
            mIMHeaderInterceptor.setExternalHeaders(httpConfig.getExternalHeaders());
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added first, so the header interceptor runs before logging and the external
        // interceptors.
        builder.addInterceptor(mIMHeaderInterceptor);
        IMParam IMParam = IMManager.getInstance().getIMParam();
        // Body logging is enabled only when IMParam exists with the debug flag at construction
        // time.
        if (IMParam != null && IMParam.isDebugEnv) {
            builder.addInterceptor(mLoggingInterceptor);
        }
        if(httpConfig != null){
            Interceptor[] interceptors = httpConfig.getInterceptors();
            if (interceptors != null && interceptors.length > 0) {
                for (Interceptor it : interceptors) {
                    builder.addInterceptor(it);
                }
            }
        }

        OkHttpClient client = builder.build();
        // serializeNulls keeps null fields in request JSON, and complex map keys are serialized as
        // key/value arrays.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create();
        mRetrofitBuilder = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(mRxJavaCallback))
                .addCallAdapterFactory(HttpCallAdapterFactory.create(mHttpCallback))
                .callbackExecutor(IMExecutor.getIMExecutor())
                .client(client);
    }

    /**
     * Must run before any getter or createApi. The shared builder's baseUrl is overwritten for
     * each build, so both Retrofits share the client and adapters but differ in base URL.
     */
    public void init(int env) {
        mExternalApiMap.clear();
        mIMRetrofit = mRetrofitBuilder.baseUrl(IMUri.getUriBase(env)).build();
        mConvApi = mIMRetrofit.create(ConvApi.class);
        mMsgApi = mIMRetrofit.create(MsgApi.class);
        mUserApi = mIMRetrofit.create(UserApi.class);

        mMediaRetrofit = mRetrofitBuilder.baseUrl(MediaUri.getUriBase(env)).build();
        mMediaApi = mMediaRetrofit.create(MediaApi.class);
    }

    public ConvApi getConvApi() {
        return mConvApi;
    }

    public MsgApi getMsgApi() {
        return mMsgApi;
    }

    public UserApi getUserApi() {
        return mUserApi;
    }

    public MediaApi getMediaApi() {
        return mMediaApi;
    }

    public IMHeaderInterceptor getIMHeaderInterceptor() {
        return mIMHeaderInterceptor;
    }

    /**
     * The unchecked cast relies on each entry being the proxy created for the class named by its
     * key. Proxies use the IM base URL.
     */
    public <S> S createApi(Class<S> clz) {
        Object impl = mExternalApiMap.get(clz.getName());
        if (impl == null) {
            impl = mIMRetrofit.create(clz);
            mExternalApiMap.put(clz.getName(), impl);
        }
        return (S) impl;
    }

    /**
     * Only this one error code triggers an event, and a null argument means the body was not a
     * BaseResponseInfo.
     */
    private void handleIMResponse(BaseResponseInfo baseResponse) {
        if (baseResponse != null) {
            // 41201: login token is no longer valid
            if (baseResponse.errno == 41201) {
                IMEventBus.get().post(new LoginInvalidInfo(baseResponse.errno, baseResponse.error));
            }
        }
    }

    /**
     * Returns null for a missing response, a null body or a body of another type, so
     * handleIMResponse skips those.
     */
    private BaseResponseInfo getBaseResponse(Response response) {
        if (response == null || response.body() == null
                || !(response.body() instanceof BaseResponseInfo)) {
            return null;
        }
        return (BaseResponseInfo) response.body();
    }
}
