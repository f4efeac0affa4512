package com.ke.httpserver.gateway;

/**
 * The app's credentials for the APM gateway (sampling, log salvage, pre-signed uploads).
 */
public interface LJGatewayConfigApi {

    String getAccessKeyId();

    String getAccessKeySecret();

    boolean isDebug();
}
