/*
 * Holds isDebug, which returns the constant 0 on every call.
 */
package com.prirevio.servicer.net;

public class UriUtil {

    public static int isDebug() {
        return 0;
    }

}
