package com.cydetec.httpservice.config;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The app's preference configs for every Retrofit instance that RetrofitClient builds, one per
 * key; a config added under a key already held replaces the old one. Kept in the order added.
 */
public class AppPreferenceConfig {

    private final Map<String, IPreferenceConfig> mAppConfigs = new LinkedHashMap<>();

    public synchronized AppPreferenceConfig addAppConfig(IPreferenceConfig config) {
        if (config != null) {
            mAppConfigs.put(config.getKey(), config);
        }
        return this;
    }

    public synchronized Iterator<Map.Entry<String, IPreferenceConfig>> getAppConfigIterator() {
        return new LinkedHashMap<>(mAppConfigs).entrySet().iterator();
    }

    /**
     * The config under the key, or null when there is none or it is not of the given class.
     */
    public synchronized <T extends IPreferenceConfig> T getAppConfig(String key, Class<T> clazz) {
        IPreferenceConfig config = mAppConfigs.get(key);
        return clazz.isInstance(config) ? clazz.cast(config) : null;
    }

    public interface IPreferenceConfig {
        String getKey();
    }

    /**
     * A config that changes the builders. RetrofitClient applies those whose forceAll is false in
     * its loop; of the forceAll ones it applies the anti-monitoring and signer configs last.
     */
    public interface IInterceptorPreferenceConfig extends IPreferenceConfig {
        boolean forceAll();

        void interceptor(Retrofit.Builder builder, OkHttpClient.Builder clientBuilder);
    }
}
