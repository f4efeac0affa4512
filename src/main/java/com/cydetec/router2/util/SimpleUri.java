package com.cydetec.router2.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 字符级 Uri 解析工具
 */
public final class SimpleUri {

    /**
     * Each field holds the NOT_CACHED sentinel until it is parsed; comparison is by reference, so
     * a parsed null is cached too.
     */
    private String scheme = NotCachedHolder.NOT_CACHED;      // Cached scheme.
    private String authority = NotCachedHolder.NOT_CACHED;   // Cached authority.
    private String path = NotCachedHolder.NOT_CACHED;        // Cached path.
    private String query = NotCachedHolder.NOT_CACHED;       // Cached query.
    /**
     * Bundle.EMPTY marks the bundle as not parsed; it is compared by reference, so an empty parsed
     * bundle is not EMPTY and stays cached.
     */
    private Bundle mQueryBundle = Bundle.EMPTY;              // Cached bundle.
    private volatile boolean mPreferFirstRepeatedKey = true; // Prefer first repeated key.

    private volatile int cachedSsi = NOT_CALCULATED;     // Cached scheme separator index.

    private final String uriString;

    private SimpleUri(String uriString) {
        this.uriString = uriString;
    }

    /**
     * 构建一个解析器
     *
     * @param uriStr String to parse
     * @return A Url parser
     */
    public static SimpleUri parse(String uriStr) {
        return new SimpleUri(uriStr);
    }

    /**
     * 获取路径字符串
     *
     * @return path
     */
    public String getPath() {
        String path = this.path != NotCachedHolder.NOT_CACHED
                ? this.path : parsePath();
        this.path = path;
        return path;
    }

    /**
     * 获取查询字符串
     *
     * @return query
     */
    public String getQuery() {
        if (query == NotCachedHolder.NOT_CACHED) {
            query = parseQuery();
        }

        // A missing query is cached as null but returned as "".
        return null == query ? "" : query;
    }

    /**
     * 获取查询参数 Bundle
     *
     * @return Bundle
     */
    public Bundle getQueryAsBundle() {
        Bundle queryBundle = mQueryBundle != Bundle.EMPTY
                ? mQueryBundle : parseQueryAsBundle();
        mQueryBundle = queryBundle;
        return queryBundle;
    }

    /**
     * 将查询字符串进行解析，get请求
     *
     * @return query键值对
     */
    private Bundle parseQueryAsBundle() {
        Bundle para = new Bundle();

        // If no query, return empty para
        String query = getQuery();
        // "a=1&&b&c=" gives a=1, b="", c=""; empty tokens are skipped, and values are not
        // URL-decoded.
        StringTokenizer st = new StringTokenizer(query, "&");
        while (st.hasMoreElements()) {
            String key;
            String value;

            String param = st.nextToken();
            if (param.length() > 0) {
                int equalIndex = param.indexOf('=');

                // A parameter without '=' becomes a key with an empty value.
                if (equalIndex < 0) {
                    addEntry(para, param, "");
                } else {
                    key = param.substring(0, equalIndex);
                    value = param.substring(equalIndex + 1);
                    addEntry(para, key, value);
                }
            }
        }

        return para;
    }

    /**
     * 把键值对加入到bundle
     *
     * @param para  bundle
     * @param key   键
     * @param value 值
     */
    private void addEntry(Bundle para, String key, String value) {
        // By default the first value of a repeated key is kept; otherwise the last value wins.
        if (mPreferFirstRepeatedKey) {
            if (!para.containsKey(key)) {
                para.putString(key, value);
            }
        } else {
            para.putString(key, value);
        }
    }

    /**
     * 获取 URI 的 Authority 部分
     *
     * @return authority
     */
    public String getAuthority() {
        String authority = this.authority != NotCachedHolder.NOT_CACHED
                ? this.authority : parseAuthority(this.uriString, findSchemeSeparator());
        this.authority = authority;
        return authority;
    }

    /**
     * 获取 URI 的唯一标识 authority + path
     *
     * @return identify
     */
    public String getIdentify() {
        // Null parts are joined as the text "null", e.g. no authority gives "null/path".
        return getAuthority() + getPath();
    }

    /**
     * 获取 URI 的唯一标识 scheme + authority + path
     *
     * @return identify
     */
    public String getIdentifyWithScheme() {
        if (TextUtils.isEmpty(getScheme())) {
            return getIdentify();
        }
        return getScheme() + "://" + getIdentify();
    }

    /**
     * 优先使用 Repeated Key 中的第一个值
     */
    public void setPreferFirstRepeatedKey(boolean preferFirstRepeatedKey) {
        // Has effect only before the first getQueryAsBundle, because the bundle is cached
        // afterwards.
        this.mPreferFirstRepeatedKey = preferFirstRepeatedKey;
    }

    /**
     * 打印Bundle
     */
    public String printBundle() {
        StringBuilder str = new StringBuilder();
        Bundle bundle = getQueryAsBundle();
        if (bundle == null) {
            return "";
        }
        Set<String> keys = bundle.keySet();
        for (String paras : keys) {
            str.append(paras).append(" : ").append(bundle.get(paras)).append(", \n");
        }
        return str.toString().trim();
    }

    /**
     * 判断是否为 https/http 类的通配 Scheme
     *
     * @return 是否为通配 Scheme
     */
    public boolean isWildcardScheme() {
        // 如果没有 Scheme 或非通配 Scheme 则按照通常方式进行解析
        if (!TextUtils.isEmpty(getScheme())) {
            // Matches only a case-sensitive "http" or "https"; because "|" surrounds each entry,
            // other schemes cannot match inside the string.
            return ("|http|https|").contains("|" + getScheme() + "|");
        }
        return false;
    }

    /**
     * 获取路由查询段
     *
     * @return 路由段
     */
    public ArrayList<String> getRouteSegments() {
        // A fresh list is built each call, so inserting at the front does not touch cached state.
        ArrayList<String> segments = getPathSegments();

        // 增加 authority
        if (!TextUtils.isEmpty(getAuthority())) {
            segments.add(0, getAuthority());
        }

        // 增加通配 Scheme
        if (isWildcardScheme()) {
            segments.add(0, getScheme());
        }

        return segments;
    }

    /**
     * 获取路径段 segments
     *
     * @return 路径段
     */
    private ArrayList<String> getPathSegments() {
        ArrayList<String> segments = new ArrayList<>();

        // ignore the uri scheme and host
        String path = getPath();
        // A null path from getPath yields no segments.
        if (path == null) {
            return segments;
        }

        int previous = 0;
        int current;
        while ((current = path.indexOf('/', previous)) > -1) {
            // This check accounts for two '/' in a row and an absolute path
            // for #getPath
            if (previous < current) {
                String token = path.substring(previous, current);
                segments.add(token);
            }
            previous = current + 1;
        }

        // add in the final path
        if (previous < path.length()) {
            String token = path.substring(previous);
            segments.add(token);
        }

        return segments;
    }

    /**
     * 获取格式化后的Url信息
     *
     * @return 组合后的Url字符串
     */
    public String formatContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("scheme : ").append(getScheme()).append(" , \n");
        builder.append("authority : ").append(getAuthority()).append(" , \n");
        builder.append("path : ").append(getPath()).append(" , \n");
        builder.append("query : ").append(getQuery()).append(" , \n");
        builder.append("### Key & Value ### \n").append(printBundle());
        return builder.toString().trim();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SimpleUri{");
        builder.append("uriString='").append(uriString).append('\'');
        builder.append(", scheme='").append(getScheme()).append('\'');
        builder.append(", authority='").append(getAuthority()).append('\'');
        builder.append(", path='").append(getPath()).append('\'');
        builder.append(", query='").append(getQuery()).append('\'');
        builder.append(", bundle='").append(printBundle()).append('\'');
        builder.append('}');
        return builder.toString();
    }

    //<editor-fold desc="解析操作">

    private static final int NOT_CALCULATED = -2;

    private static final int NOT_FOUND = -1;

    static class NotCachedHolder {

        /**
         * new String creates a distinct object, so no parsed value can be == this sentinel.
         */
        static final String NOT_CACHED = new String("NOT CACHED");

        private NotCachedHolder() {
        }
    }

    /**
     * 从 Uri 字符串中解析查询字符串
     *
     * @return 查询字符串，没有时为 null
     */
    private String parseQuery() {
        // With no ':', the search starts at -1, which indexOf treats as 0.
        int query = uriString.indexOf('?', findSchemeSeparator());
        if (query == -1) {
            return null;
        }

        // Fragments are never detected, so a '#' stays inside the query.
        int fragment = findFragmentSeparator();
        if (fragment == -1) {
            return uriString.substring(query + 1);
        } else if (fragment < query) {
            // 片段分隔符在 '?' 之前，没有查询部分
            return null;
        } else {
            return uriString.substring(query + 1, fragment);
        }
    }

    /**
     * 获取 Scheme，未找到 Scheme 分隔符时为空字符串
     */
    public String getScheme() {
        String scheme = this.scheme != NotCachedHolder.NOT_CACHED
                ? this.scheme : parseScheme();
        this.scheme = scheme;
        return scheme;
    }

    /**
     * 未找到 Scheme 分隔符时返回空字符串，
     * 否则截取 0 到分隔符索引的子字符串。
     */
    private String parseScheme() {
        int ssi = findSchemeSeparator();
        return ssi == NOT_FOUND ? "" : uriString.substring(0, ssi);
    }

    /**
     * 查找并缓存 Scheme 分隔符 ':' 的索引。
     */
    private int findSchemeSeparator() {
        // Stores on first use; -1 is cached when there is no ':'.
        return cachedSsi == NOT_CALCULATED
                ? cachedSsi = uriString.indexOf(':')
                : cachedSsi;
    }

    private int findFragmentSeparator() {
        return NOT_FOUND;
    }

    /**
     * 从 Uri 字符串中解析 Authority 域名
     *
     * @param uriString Uri 字符串
     * @param ssi       Scheme 分隔符索引
     * @return 域名
     */
    static String parseAuthority(String uriString, int ssi) {
        // With ssi -1, a URI starting with "//" is still parsed as having an authority.
        int length = uriString.length();

        // If "//"  follows the scheme then it is a hierarchical URI.
        if (length > ssi + 2 &&
                uriString.charAt(ssi + 1) == '/' &&
                uriString.charAt(ssi + 2) == '/') {

            // The "//" starts the authority part of the URI, start parsing there.
            int start = ssi + 3;

            // 找到结束的索引
            int end = start;
            while (end < length) {
                char c = uriString.charAt(end);
                // A backslash also ends the authority.
                if (c == '/' || c == '?' || c == '#' || c == '\\') {
                    break;
                }
                end++;
            }

            return uriString.substring(start, end);
        } else {
            // 没有 Authority 时返回 null
            return null;
        }
    }

    /**
     * Parses the path.
     */
    private String parsePath() {
        String uriString = this.uriString;
        int ssi = findSchemeSeparator();

        // 找到 Scheme 分隔符时
        if (ssi > -1) {
            // Opaque URIs such as "mailto:x" have no path, so null is returned.
            if (ssi + 1 == uriString.length()) {
                return null;
            } else if (uriString.charAt(ssi + 1) != '/') {
                // 分隔符后不是 '/' 则返回 null
                return null;
            }
        }

        // If ":" was not found, ssi == NOT_FOUND == -1 so it
        // can be used to base scheme length.
        return parsePath(uriString, ssi);
    }

    /**
     * Parses the path of a URI.
     */
    static String parsePath(String uriString, int ssi) {
        int length = uriString.length();

        // Initalize path to everything between ssi and
        // fragment separator.
        int start, end;

        // If "//"  follows the scheme then it is a hierarchical URI.
        if (length > ssi + 2 && uriString.charAt(ssi + 1) == '/'
                && uriString.charAt(ssi + 2) == '/') {

            // Find start of path
            start = ssi + 3;
            while (start < length) {
                char c = uriString.charAt(start);

                if (c == '#') {
                    return "";
                } else if (c == '/' || c == '\\') {
                    break;
                } else if (c == '?') {
                    return "";
                }
                start++;
            }
        } else {
            // The path starts right away
            start = ssi + 1;
        }

        // 找到结束的索引
        end = start;
        while (end < length) {
            char c = uriString.charAt(end);
            if (c == '#' || c == '?') {
                break;
            }
            end++;
        }

        return uriString.substring(start, end);
    }
    //</editor-fold>
}
