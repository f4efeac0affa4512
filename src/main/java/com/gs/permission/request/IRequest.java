/*
 * Common contract for permission and install requests; start() runs them.
 */
package com.gs.permission.request;

public interface IRequest {
    void start();
}
