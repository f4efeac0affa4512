/*
 * Declares the three server environment codes, a source-only annotation for marking them, and
 * getters for each environment's base URL.
 */
package com.cydetec.sdk.uc.network.enviroment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IEnviroment {
    int SERVER_ENV_ONLINE = 1;
    int SERVER_ENV_TEST = 2;
    int SERVER_ENV_PREVIEW = 3;
    String getTestUrl();

    String getPreViewUrl();

    String getOnLineUrl();

    @Retention(RetentionPolicy.SOURCE)
    @interface SERVER_ENV{}
}
