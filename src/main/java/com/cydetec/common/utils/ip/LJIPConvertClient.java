/*
 * Looks up the device's public IP address by picking one of several HTTP endpoints at random and
 * reporting the result through an LJIPInfoCallback. fetchIPInfo draws a random number and hands
 * off to one of six private fetchers. Each fetcher sends its request through the shared Retrofit
 * service mCurrentApi. The static fields build that service once, at class load, from an OkHttp
 * builder with 15 s timeouts and a chain of converters. Two fetchers receive an LJIPInfoBean; the
 * others get a raw string and parse it with JSONObject, with a regex through getMatcher, or by
 * slicing the text. Every request runs on RxJava's io scheduler and the callback, which may be
 * null, is called on an io thread.
 */
package com.cydetec.common.utils.ip;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;

import rx.Observable;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * IP Client.<br>
 * 获取实际对外IP（可传入回调接收结果，也可以使用{@link LJIPManager}获取缓存结果）<br>
 * 示例：private void getTaobao() {<br>
 *     <code>LJIPConvertClient.fetchIPInfo(mCallback);</code><br>
 * }<br>
 */
class LJIPConvertClient {

    /**
     * 随机选择一个服务异步获取公网IP
     */
    public static void fetchIPInfo(LJIPInfoCallback callback) {
        // If mCurrentApi is null the method only logs a warning and returns, and the callback is
        // never invoked.
        if (mCurrentApi == null) {
            LJIPLog.w("fetchIPInfo error. init failure !");
            return;
        }
        // nextInt(7) yields 0 to 6. Values 1 to 5 each pick one fetcher, while 0 and 6 both fall
        // to the default, so getMyIPInfoByTaobao2 is chosen about 2 times in 7 and each other
        // fetcher about 1 time in 7. A new Random is created on every call.
        switch (new Random().nextInt(7)) {
            case 1:
                getMyIPInfoByTaobao(callback);
                break;
            case 2:
                getMyIPBy360(callback);
                break;
            case 3:
                getMyIPByTaobao(callback);
                break;
            case 4:
                getMyIPBy3322(callback);
                break;
            case 5:
                getMyIPBySohu(callback);
                break;
            default:
                getMyIPInfoByTaobao2(callback);
                break;
        }

    }

    /**
     * interface
     */
    interface LJTSIPConvertService {

        /**
         * 淘宝ip转换，获取我的外网ip
         */
        @GET("service/getIpInfo2.php?ip=myip")
        Observable<LJIPInfoBean> getMyIPInfoByTaobao2();

        /**
         * 淘宝ip转换，获取我的外网ip
         */
        @GET("service/getIpInfo.php?ip=myip")
        Observable<LJIPInfoBean> getMyIPInfoByTaobao();

        /**
         * 360 ip获取，返回含ip字段的JSON
         */
        @GET("http://ip.360.cn/IPShare/info")
        Observable<String> getMyIPBy360();

        /**
         * 返回 ipCallback({ip:"xx.xx.xx.xx"})
         */
        @GET("https://www.taobao.com/help/getip.php")
        Observable<String> getMyIPByTaobao();

        /**
         * 获取xx.xx.xx.xx
         */
        @GET("http://www.3322.org/dyndns/getip")
        Observable<String> getMyIPBy3322();

        /**
         * 搜狐 ip获取，返回内容中的JSON含cip字段
         */
        @GET("https://pv.sohu.com/cityjson?ie=utf-8")
        Observable<String> getMyIPBySohu();

    }

    /**
     * Shared OkHttp builder. The read, connect and write timeouts are 15000 ms each, so a stalled
     * connection fails after 15 s and the failure reaches the fetcher's onError.
     */
    private static OkHttpClient.Builder mHttpClientBuilder = new OkHttpClient.Builder()
            .readTimeout(15000L, TimeUnit.MILLISECONDS)
            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
            .writeTimeout(15000L, TimeUnit.MILLISECONDS);
    /**
     * Gson instance handed to GsonConverterFactory below. The options set here affect how Gson
     * writes JSON (map keys, nulls, indentation), not which fields it reads.
     */
    private static Gson sGson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .setPrettyPrinting()
            .create();
    /**
     * Retrofit consults the added converter factories in order and uses the first one that returns
     * a converter for a method's type. The two LJIP factories therefore get the first chance at
     * every response, ahead of Gson, and reordering them can change how the String and
     * LJIPInfoBean bodies are parsed. The call adapter factories follow the same first-match rule.
     */
    private static Retrofit.Builder mLJTSRetrofitBuilder = new Retrofit.Builder()
            .addCallAdapterFactory(HttpCallAdapterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(LJIPJSONObjectRespConverterFactory.create())
            .addConverterFactory(LJIPStringRespConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(sGson));

    /**
     * Built once during class initialization and shared by all fetchers. Relative paths resolve
     * against the base URL, while the endpoints declared with a full URL ignore it.
     * validateEagerly makes create() check every interface method up front, so a method that no
     * adapter or converter can serve fails here, at class load, rather than on its first call.
     * This field must stay below the builders it reads, because static fields initialize in
     * textual order.
     */
    private static LJTSIPConvertService mCurrentApi = mLJTSRetrofitBuilder
            .client(mHttpClientBuilder
                    .build()).baseUrl("http://ip.taobao.com/").validateEagerly(true).build().create(LJTSIPConvertService.class);

    /**
     * ip.taobao.com方式获取
     */
    private static void getMyIPInfoByTaobao2(final LJIPInfoCallback callback) {
        // This catch covers only exceptions thrown while building or subscribing the chain, and in
        // that case the callback is not called. Failures of the request itself arrive in onError
        // instead.
        try {
            // toSingle turns the one-response Observable into a Single, which signals an error if
            // the Observable completes without an item. subscribeOn starts the request on an io
            // thread, and observeOn delivers onSuccess and onError on an io thread too, so the
            // callback runs off the main thread.
            mCurrentApi.getMyIPInfoByTaobao2()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<LJIPInfoBean>() {
                        @Override
                        public void onSuccess(LJIPInfoBean data) {
                            // A null body ends the call silently: neither an address nor null
                            // reaches the callback.
                            if (data == null) {
                                return;
                            }
                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPInfoByTaobao2>>" + data.toString());
                            }
                            // Only code 0 together with a data object counts as success, and the
                            // ip passed on can still be null if that object lacks it. Any other
                            // code, or a missing data object, is reported as null.
                            if (data.code == 0 && data.data != null) {
                                if (callback != null) {
                                    callback.onIPResult(data.data.ip);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onIPResult(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network, HTTP and body conversion failures all end here and are
                            // reported as null.
                            LJIPLog.d("getMyIPInfoByTaobao2>>error:" + e.toString());
                            if (callback != null) {
                                callback.onIPResult(null);
                            }
                        }
                    });
        } catch (Throwable e) {
            LJIPLog.w("getMyIPInfoByTaobao2>>error:" + e.toString());
        }
    }

    /**
     * ip.taobao.com方式获取
     */
    private static void getMyIPInfoByTaobao(final LJIPInfoCallback callback) {
        try {
            // Same flow as getMyIPInfoByTaobao2; the two differ only in the relative path
            // requested from the base URL.
            mCurrentApi.getMyIPInfoByTaobao()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<LJIPInfoBean>() {
                        @Override
                        public void onSuccess(LJIPInfoBean data) {
                            if (data == null) {
                                return;
                            }
                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPInfoByTaobao>>" + data.toString());
                            }
                            if (data.code == 0 && data.data != null) {
                                if (callback != null) {
                                    callback.onIPResult(data.data.ip);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onIPResult(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LJIPLog.d("getMyIPInfoByTaobao>>error:" + e.toString());
                            if (callback != null) {
                                callback.onIPResult(null);
                            }
                        }
                    });
        } catch (Throwable e) {
            LJIPLog.w("getMyIPInfoByTaobao>>error:" + e.toString());
        }
    }

    /**
     * ip.360.cn方式获取
     */
    private static void getMyIPBy360(final LJIPInfoCallback callback) {
        try {
            // The full URL in the annotation replaces the base URL, and the body arrives as a
            // String.
            mCurrentApi.getMyIPBy360()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // TextUtils.isEmpty is true for both null and an empty body, and
                            // either one ends the call without any callback.
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPBy360>>" + data);
                            }

                            try {
                                // A body that is not JSON throws JSONException, which is printed
                                // and reported as a null result.
                                JSONObject jsonObject = new JSONObject(data);
                                // A parsed object without an ip key is reported as null rather
                                // than throwing.
                                if (jsonObject.has("ip")) {
                                    if (callback != null) {
                                        callback.onIPResult(jsonObject.getString("ip"));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onIPResult(null);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onIPResult(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LJIPLog.d("getMyIPBy360>>error:" + e.toString());
                            if (callback != null) {
                                callback.onIPResult(null);
                            }
                        }
                    });
        } catch (Throwable e) {
            LJIPLog.w("getMyIPBy360>>error:" + e.toString());
        }
    }

    /**
     * www.taobao.com/help/获取ip
     */
    private static void getMyIPByTaobao(final LJIPInfoCallback callback) {
        try {
            // The body is expected to wrap the address in an ipCallback(...) call, as the
            // interface comment shows.
            mCurrentApi.getMyIPByTaobao()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPByTaobao>>" + data);
                            }
                            String ipRoot;
                            String ipStr;
                            try {
                                ipRoot = "ipCallback\\(\\{ip:\"(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)\"\\}\\)";
                                Matcher mth = getMatcher(ipRoot, data);
                                if (mth.find()) {
                                    // The parts are joined with dots exactly as captured; a digit
                                    // run of any length matches.
                                    ipStr = mth.group(1)
                                            + "."
                                            + mth.group(2)
                                            + "."
                                            + mth.group(3)
                                            + "."
                                            + mth.group(4);

                                    if (callback != null) {
                                        callback.onIPResult(ipStr);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onIPResult(null);
                                    }
                                }

                            } catch (Throwable e) {
                                // Any runtime failure while matching is reported as null rather
                                // than propagating out of onSuccess.
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onIPResult(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LJIPLog.d("getMyIPByTaobao>>error:" + e.toString());
                            if (callback != null) {
                                callback.onIPResult(null);
                            }
                        }
                    });

        } catch (Throwable e) {
            LJIPLog.w("getMyIPByTaobao>>error:" + e.toString());
        }
    }

    /**
     * www.3322.org获取ip
     */
    private static void getMyIPBy3322(final LJIPInfoCallback callback) {

        try {
            // This endpoint returns plain text that should consist only of the address.
            mCurrentApi.getMyIPBy3322()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPBy3322>>" + data);
                            }
                            String ipRoot;
                            try {
                                // Anchored at both ends; "$" also accepts one trailing line
                                // terminator, and on a match only the captured address is
                                // passed on.
                                ipRoot = "^(\\d+\\.\\d+\\.\\d+\\.\\d+)$";
                                // getMatcher compiles the pattern again for every response.
                                Matcher mth = getMatcher(ipRoot, data);
                                if (mth.find()) {
                                    if (callback != null) {
                                        callback.onIPResult(mth.group(1));
                                    }
                                } else {
                                    // Extra text around the address means no match, so the
                                    // callback receives null.
                                    if (callback != null) {
                                        callback.onIPResult(null);
                                    }
                                }

                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onIPResult(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LJIPLog.d("getMyIPBy3322>>error:" + e.toString());
                            if (callback != null) {
                                callback.onIPResult(null);
                            }
                        }
                    });

        } catch (Throwable e) {
            LJIPLog.w("getMyIPBy3322>>error:" + e.toString());
        }
    }

    /**
     * pv.sohu.com获取ip
     */
    private static void getMyIPBySohu(final LJIPInfoCallback callback) {
        try {
            // The body holds a JSON object embedded in other text and followed by a semicolon, so
            // it is cut out before parsing.
            mCurrentApi.getMyIPBySohu()
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                            if (LJIPManager.getDebugMode()) {
                                LJIPLog.i("getMyIPBySohu>>" + data);
                            }
                            try {
                                String json = data.substring(data.indexOf("{"), data.indexOf(";"));
                                JSONObject jsonObject = new JSONObject(json);
                                // Unlike the 360 fetcher, which has a separate branch, an object
                                // without cip reaches the same callback call here with cip still
                                // null.
                                String cip = null;
                                if (jsonObject.has("cip")) {
                                    cip = jsonObject.getString("cip");
                                }
                                if (callback != null) {
                                    callback.onIPResult(cip);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onIPResult(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LJIPLog.d("getMyIPBySohu>>error:" + e.toString());
                            if (callback != null) {
                                callback.onIPResult(null);
                            }
                        }
                    });

        } catch (Throwable e) {
            LJIPLog.w("getMyIPBySohu>>error:" + e.toString());
        }
    }

    /**
     * Compiles rex on every call and returns a fresh matcher over str; callers must call find()
     * before reading any group. A null rex or str throws NullPointerException, which the fetchers'
     * catch blocks turn into a null result.
     */
    public static Matcher getMatcher(String rex, String str) {
        Pattern pat = Pattern.compile(rex);
        Matcher mat = pat.matcher(str);
        return mat;
    }

}
