package com.cydetec.sdk.uc.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Desc : Client type
 */
public interface IClientType {
    /**
     * Source retention only, so the annotation is gone after compilation and cannot be read by
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CLIEN_TYPE {
    }

    /**
     * Plain int constants; any int is accepted where they are used, so callers must pass one of
     * these three.
     */
    int CUSTOMER = 1;//client user
    int EMPLOYEE = 2;//employee user
    int INDEPENDENT = 3;//independent account system login
}
