package com.cydetec.sdk.im.itf;

/**
 * Gives the city of the user, sent with each request.
 */
public interface IObtainCityIdDependency {

    String obtainCityId();
}
