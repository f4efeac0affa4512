/*
 * Pairs a DigParams snapshot with a storage id: parseDigParamsToCache builds a new cache object by
 * copying values across, and parseDigParams hands the same object back typed as DigParams without
 * copying.
 */
package com.cydetec.common.dig;

class DigParamsCache extends DigParams {

    /**
     * Not set by parseDigParamsToCache; callers assign it with setId after building the copy.
     */
    private String mId;

    String getId() {
        return mId;
    }

    void setId(String id) {
        this.mId = id;
    }

    /**
     * Copies the request and device values field by field, so later changes to the source leave
     * the cache unchanged; a null argument fails at the first getter call.
     */
    static DigParamsCache parseDigParamsToCache(DigParams digParams) {

        // build
        DigParamsCache cache = new DigParamsCache();

        cache.setChannel(digParams.getChannel());
        cache.setPkgName(digParams.getPkgName());
        cache.setSsid(digParams.getSsid());
        cache.setToken(digParams.getToken());
        cache.setUdid(digParams.getUdid());
        cache.setUserAgent(digParams.getUserAgent());
        cache.setUuid(digParams.getUuid());

        cache.device_uid = digParams.device_uid;
        cache.lj_imei = digParams.lj_imei;
        cache.lj_android_id = digParams.lj_android_id;
        cache.lj_device_id_android = digParams.lj_device_id_android;
        cache.mac_id = digParams.mac_id;
        cache.duid = digParams.duid;
        cache.ketoken = digParams.ketoken;
        cache.oaid = digParams.oaid;

        cache.lib = digParams.lib;
        cache.manufacturer = digParams.manufacturer;
        cache.model = digParams.model;
        cache.os = digParams.os;
        cache.os_version = digParams.os_version;
        cache.screen_height = digParams.screen_height;
        cache.screen_width = digParams.screen_width;

        return cache;
    }

    static DigParams parseDigParams(DigParamsCache digParams) {
        return digParams;
    }

}
