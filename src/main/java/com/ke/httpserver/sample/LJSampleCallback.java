package com.ke.httpserver.sample;

/**
 * Gets the outcome of a sampling request: the result, or null when there is none.
 */
public interface LJSampleCallback {

    void onSampleResult(LJSampleBean sampleBean);
}
