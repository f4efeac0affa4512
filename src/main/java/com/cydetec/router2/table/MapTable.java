/*
 * Keeps routes in a hash map keyed by the URI with any query dropped and cut just after its first
 * '*', so a key ending in '*' acts as a prefix wildcard. Insert and search both go through the
 * private search, which scans a copy of the keys; a stored wildcard returns its target as soon as
 * the scan reaches its '*'. The public methods are synchronized on the instance, which guards the
 * lazily created map.
 */
package com.cydetec.router2.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapTable<T> implements RouteTable<T> {

    private static final char ANY_DATA = '*';

    private HashMap<String, T> table;

    @Override
    public synchronized void insert(String uri, T target) {
        if (null == table) {
            table = new HashMap<>();
        }

        // 忽略查询参数
        int queryIndex = uri.indexOf("?");
        if (-1 == queryIndex) {
            queryIndex = uri.length();
        }

        int starIndex = uri.substring(0, queryIndex).indexOf("*");
        String path = uri.substring(0, -1 != starIndex ? ++starIndex : queryIndex);

        // 避免重复注册
        T has = search(path, true);
        if (null == has) {
            table.put(path, target);
        }
    }

    @Override
    public synchronized T search(String uri) {

        // 忽略查询参数
        int queryIndex = uri.indexOf("?");
        String path = uri.substring(0, -1 != queryIndex ? queryIndex : uri.length());

        return search(path, false);
    }

    private T search(String path, boolean insert) {
        if (null == path || 0 == path.length()) {
            return null;
        }
        if (null == table) {
            return null;
        }

        // 复制键集合，避免删除时出现 ConcurrentModificationException
        List<String> keys = new ArrayList<>(table.keySet());
        for (int i = keys.size() - 1; i >= 0; i--) {
            boolean flagBranch = false;
            String key = keys.get(i);
            int pathLen = path.length();
            int keyLen = key.length();
            for (int j = 0; j < pathLen && j < keyLen; j++) {
                char one = path.charAt(j);
                char two = key.charAt(j);
                if (two == ANY_DATA) {
                    return table.get(key);
                } else if (one != ANY_DATA || !insert) {
                    if (one == two) {
                        flagBranch = true;
                    } else {
                        flagBranch = false;
                        break;
                    }
                } else {
                    // The new wildcard covers this existing key, because every character before it
                    // matched, so the key is dropped before the new entry is put.
                    table.remove(key);
                }
            }

            if (pathLen == keyLen && flagBranch) {
                return table.get(key);
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(null != table ? table.size() : 0);
    }
}
