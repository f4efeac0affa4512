package com.cydetec.router2.v2;

/**
 * A module's route table: found by module name ("&lt;Module&gt;RouteTableHelper") or through
 * ServiceLoader, and fills its routes into the router's table.
 */
public interface RouteTableHelper extends com.cydetec.router2.table.RouteTableHelper {

    void fillMapping(RouteTable table);

    @Override
    default void fillMapping(com.cydetec.router2.table.RouteTable table) {
        fillMapping((RouteTable) table);
    }
}
