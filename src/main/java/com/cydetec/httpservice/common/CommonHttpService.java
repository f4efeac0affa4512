package com.cydetec.httpservice.common;

import retrofit2.Retrofit;

/**
 * The HTTP service a host's requests go through: RetrofitClient's Retrofit for that host.
 */
public final class CommonHttpService {

    public static final class InitResult {
        public final Retrofit retrofit;

        InitResult(Retrofit retrofit) {
            this.retrofit = retrofit;
        }
    }
}
