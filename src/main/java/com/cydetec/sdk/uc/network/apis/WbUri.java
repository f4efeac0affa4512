package com.cydetec.sdk.uc.network.apis;

/**
 描    述： 第三方微博api接口
 */
public interface WbUri {

     /**
      * This ends in "/" because it is used directly as a Retrofit base URL.
      */
     String url_user_info="https://api.weibo.com/";
}
