/*
 * Declares a reporter whose shorter simpleUpload and upload overloads fill in a null throwable, an
 * empty message or null attributes and delegate to the full forms. Those full forms do nothing by
 * default, so empty() returns a reporter that ignores every upload.
 */
package com.cydetec.router2.i;

import java.util.HashMap;

public interface IReporter {

    default void simpleUpload(String tag, String app, String tool, String message) {
        simpleUpload(tag, app, tool, message, null);
    }

    default void simpleUpload(String tag, String app, String tool, String message, Throwable tr) {
    }

    default void simpleUpload(String tag, String app, String tool, Throwable tr) {
        simpleUpload(tag, app, tool, "", tr);
    }

    default void upload(String tag, String tool, String msg, String message) {
        upload(tag, tool, msg, message, null);
    }

    default void upload(String tag, String tool, String msg, String message, HashMap<String, Object> attr) {
    }

    static IReporter empty() {
        return new IReporter() {
        };
    }
}
