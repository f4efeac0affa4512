/*
 * The default fillMapping does nothing, so implementers add entries only by overriding it.
 */
package com.cydetec.router2.table;

/**
 * RouteTable Mapping 填充工具
 */
@Deprecated
public interface RouteTableHelper {

    default void fillMapping(RouteTable table) {
    }
}
