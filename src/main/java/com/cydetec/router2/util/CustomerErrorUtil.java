package com.cydetec.router2.util;

import com.cydetec.router2.Router;

/**
 * Reports an error through the router's reporter.
 */
public class CustomerErrorUtil {

    public static void simpleUpload(String tag, String app, String tool, String message) {
        Router.REPORTER.simpleUpload(tag, app, tool, message);
    }
}
