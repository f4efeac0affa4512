package com.cydetec.common.dig.sensors;

/**
 * Turns a stored value into the item and back; create gives the item when nothing is stored.
 */
interface MyPersistentSerializer<T> {
    T load(String value);

    String save(T item);

    T create();
}
