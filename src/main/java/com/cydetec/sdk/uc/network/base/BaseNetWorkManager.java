/*
 * Base class for the network managers. It holds process-wide configuration set by init and builds
 * one OkHttpClient with the common request, response and logging interceptors plus any from the
 * subclass. It caches one Retrofit per service class on that client. applySchedulers subscribes an
 * observer, and addExtraParams fills a request's "context" map with screen-position and device
 * data. init must run before any subclass instance is created.
 */
package com.cydetec.sdk.uc.network.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.sdk.uc.network.enviroment.IEnviroment;
import com.cydetec.sdk.uc.network.errorhandler.HttpErrorHandler;
import com.cydetec.sdk.uc.network.interceptor.CommonRequestInterceptor;
import com.cydetec.sdk.uc.network.interceptor.CommonResponseInterceptor;
import com.cydetec.sdk.uc.network.interceptor.HttpLogInterceptor;
import com.cydetec.sdk.uc.util.AppUtil;
import com.cydetec.sdk.uc.util.ContextHolder;
import com.cydetec.sdk.uc.view.ITouchView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseNetWorkManager implements IEnviroment {
    /**
     * 缓存baseurl+访问服务的类名，来获取返回的实例
     */
    private HashMap<String, Retrofit> mRetrofitHashMap;
    /**
     * Built on the first getRetrofit call and shared by every Retrofit this manager creates.
     */
    private OkHttpClient mOkHttpClient;
    private String mBaseUrl;

    //从外界传入
    private static INetWorkRequiredInfo mINetwrokRequiredInfo;
    //环境,需要设置：1 线上，2 测试，3 灰度
    private static int serverEnv = SERVER_ENV_ONLINE;

    public BaseNetWorkManager() {
        mRetrofitHashMap = new HashMap<>();
        // The base URL is fixed here, once per instance, so a later init does not change managers
        // already built. These URL getters are overrides called from the super constructor, so
        // they run before the subclass's own fields are set. An unknown value such as 4 throws
        // IllegalArgumentException.
        switch (serverEnv) {
            case SERVER_ENV_ONLINE:
                mBaseUrl = getOnLineUrl();
                break;
            case SERVER_ENV_TEST:
                mBaseUrl = getTestUrl();
                break;
            case SERVER_ENV_PREVIEW:
                mBaseUrl = getPreViewUrl();
                break;
            default:
                throw new IllegalArgumentException("illegal argement serverEnv");
        }
    }


    public static void init(INetWorkRequiredInfo iNetWorkRequiredInfo) {
        mINetwrokRequiredInfo = iNetWorkRequiredInfo;
        // A null argument throws NullPointerException here, because getServerEnv is called on it.
        serverEnv = mINetwrokRequiredInfo.getServerEnv();
    }

    public static INetWorkRequiredInfo getINetwrokRequiredInfo() {
        return mINetwrokRequiredInfo;
    }

    protected Retrofit getRetrofit(Class tClass) {
        // The key is the base URL plus the class name. mBaseUrl is fixed for each instance, so
        // this amounts to one Retrofit per service interface.
        Retrofit retrofit = mRetrofitHashMap.get(mBaseUrl + tClass.getName());
        if (null != retrofit) {
            return retrofit;
        }
        // serializeNulls writes null fields into request JSON, and setLenient lets the parser
        // accept slightly malformed responses.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .setLenient()
                .create();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(mBaseUrl);
        builder.client(getOkHttpClient());
        //使用gson解析返回数据
        builder.addConverterFactory(GsonConverterFactory.create(gson));

        //设置返回数据适配器,添加对rxjava的支持
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        retrofit = builder.build();
        mRetrofitHashMap.put(mBaseUrl + tClass.getName(), retrofit);
        return retrofit;
    }

    private OkHttpClient getOkHttpClient() {
        if (null == mOkHttpClient) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new CommonRequestInterceptor(mINetwrokRequiredInfo));
            builder.addInterceptor(new CommonResponseInterceptor());
            // Logging uses BODY level but is on only when a config exists and its logEnable is
            // true.
            HttpLogInterceptor logInterceptor = new HttpLogInterceptor(mINetwrokRequiredInfo != null && mINetwrokRequiredInfo.logEnable());
            logInterceptor.setLevel(HttpLogInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
            // Subclass interceptors are added after the common and logging ones, so they run later
            // in OkHttp's chain.
            if (getInterceptors() != null) {
                for (int i = 0; i < getInterceptors().size(); i++) {
                    builder.addInterceptor(getInterceptors().get(i));
                }
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    public <T> ObservableTransformer<T, T> applySchedulers(final Observer<T> observer) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // Requests run on the IO scheduler and results arrive on the Android main thread,
                // so the error mapping below also runs on the main thread.
                observable = observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                if (getErrorHandler() != null) {
                    //统一的错误处理
                    observable = observable.map(BaseNetWorkManager.this.<T>getErrorHandler());
                }
                // The observer is subscribed right here, with HttpErrorHandler supplying a
                // replacement stream on error, so applying this transformer starts the request.
                observable.onErrorResumeNext(new HttpErrorHandler())  //异常处理
                        .subscribe(observer);
                return observable;
            }
        };
    }

    /**
     * 添加提交相关上下文
     *
     * @return
     */
    public static HashMap<String, Object> addExtraParams(HashMap<String, Object> requestParams, View view) {
        // Entries are put in a fixed order, and a later put replaces an earlier one with the same
        // key. The order is: touch point, view bounds, caller risk params, device data, and last
        // any HashMap already under "context", which overrides them all. requestParams must not be
        // null.
        Map riskParams = new HashMap();
        if (view instanceof ITouchView) {
            ITouchView touchView = (ITouchView) view;
            riskParams.put("clickPosX", touchView.getRawXInScreen());
            riskParams.put("clickPosY", touchView.getRawYInScreen());
        }
        if (view != null) {
            // The bounds are the view's top-left corner on screen plus its size. A view at (100,
            // 200) that is 300 wide and 50 high gives registerPosRx 400 and registerPosRy 250.
            int[] rawInScreen = new int[2];
            view.getLocationOnScreen(rawInScreen);
            riskParams.put("registerPosLx", rawInScreen[0]);
            riskParams.put("registerPosLy", rawInScreen[1]);

            riskParams.put("registerPosRx", rawInScreen[0] + view.getWidth());
            riskParams.put("registerPosRy", rawInScreen[1] + view.getHeight());
        }

        if (mINetwrokRequiredInfo != null && mINetwrokRequiredInfo.getExtraRiskControlParams() != null) {
            riskParams.putAll(mINetwrokRequiredInfo.getExtraRiskControlParams());
        }
        Context context = ContextHolder.getAppContext();
        if (context != null) {
            riskParams.put("androidid", AppUtil.getAndroidId(context));
            String imei = AppUtil.getImei(context);
            riskParams.put("imei", TextUtils.isEmpty(imei) ? "" : imei);
            riskParams.put("regLogTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
            riskParams.put("wifiName", AppUtil.wifiName(context));
            riskParams.put("screen", AppUtil.getScreenSizeStr(context));
            riskParams.put("isroot", AppUtil.isRoot(context) ? 1 : 0);
            // Index 0 of the battery result is stored as the level and index 1 as the state.
            int[] batteryRet = AppUtil.getBatteryState(context);
            riskParams.put("batteryLevel", batteryRet[0]);
            riskParams.put("batterystate", batteryRet[1]);
        }

        Object contextObj = requestParams.get("context");
        // A value under "context" that is not a HashMap is discarded and replaced by the new map.
        if (contextObj != null && contextObj instanceof HashMap) {
            riskParams.putAll((HashMap) contextObj);
        }

        requestParams.put("context", riskParams);
        return requestParams;
    }


    protected abstract <T> Function<T, T> getErrorHandler();

    protected List<Interceptor> getInterceptors() {
        return null;
    }

}
