/*
 * Stores routes as a tree of RNode, one level per route segment from SimpleUri. insert walks the
 * tree, creating children as needed, and marks the last node with the target, type and allowed
 * schemes. findRNode walks the same levels and returns only a marked node whose scheme passes the
 * check. Both methods match children exactly, except that for wildcard-scheme URIs they use
 * search, which supports '*' prefixes and prefers the newest child. Children lists are
 * CopyOnWriteArrayList, so lookups can iterate while inserts add or remove.
 */
package com.cydetec.router2.v2;

import android.text.TextUtils;

import com.cydetec.router2.RouterEnv;
import com.cydetec.router2.util.SimpleUri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 保存 UriPathTree 的结构
 */
public class UriPathTree<T> implements RouteTable<T> {

    private static final char ANY_DATA = '*';
    private RNode<T> root;
    /**
     * Index from SimpleUri.getIdentify to each endpoint node. It is null when the no-argument
     * constructor is used.
     */
    private Map<String, RNode> mNodeMap;

    public UriPathTree() {
        root = new RNode<T>("");
    }

    public UriPathTree(Map<String, RNode> nodeMap) {
        this();
        mNodeMap = nodeMap;
    }

    @Override
    public void insert(String uri, T target, boolean ignoreScheme, int targetType) {
        RNode<T> node = root;
        SimpleUri simpleUri = SimpleUri.parse(uri);
        boolean isWildcardScheme = simpleUri.isWildcardScheme();

        ArrayList<String> paths = simpleUri.getRouteSegments();
        int size = paths.size();
        // A URI with no route segments inserts nothing.
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            String path = paths.get(i);
            if (node.children == null) {
                node.children = new CopyOnWriteArrayList<>();
            }

            // Reuses an existing child. For wildcard-scheme URIs, search may also remove older
            // children that overlap a new '*' segment.
            RNode<T> tmpNode = findForInsert(isWildcardScheme, node.children, path);
            if (tmpNode == null) {
                int index = path.indexOf(ANY_DATA);
                // 含 * 的路径只保留到 * 为止
                if (index != -1) {
                    // For example, the segment "abc*def" is stored as "abc*".
                    path = path.substring(0, index + 1);
                }
                tmpNode = new RNode<T>(path);
                node.children.add(tmpNode);
            }
            node = tmpNode;
            // 如果使用泛域名匹配，那么*后面的路径会被忽略
            if (node.path.indexOf(ANY_DATA) != -1 && i > 0) {
                break;
            }
        }

        // Schemes add up across inserts of the same path. An insert that ignores scheme records
        // none.
        if (!ignoreScheme) {
            String scheme = simpleUri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                node.supportSchemes.add(scheme);
            }
        }

        // Re-inserting the same path overwrites the target, the type and the ignoreScheme flag.
        node.ignoreScheme = ignoreScheme;
        node.type = targetType;
        node.target = target;
        node.isUri = true;
        if (mNodeMap != null) {
            // A later insert with the same identity replaces the earlier entry in the map.
            mNodeMap.put(simpleUri.getIdentify(), node);
        }
    }

    @Override
    public RNode<T> findRNode(String uri) {
        RNode<T> node = this.root;
        SimpleUri simpleUri = SimpleUri.parse(uri);
        boolean isWildcardScheme = simpleUri.isWildcardScheme();
        List<String> paths = simpleUri.getRouteSegments();
        int size = paths.size();
        if (size == 0) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            String path = paths.get(i);
            if (node.children == null) {
                return null;
            }
            node = findForUse(isWildcardScheme, node.children, path);
            if (node == null) {
                return null;
            }
            // 如果使用泛域名匹配，那么*后面的路径会被忽略
            if (node.path.indexOf(ANY_DATA) != -1 && i > 0) {
                break;
            }
        }

        // The route decision is asked first. Otherwise a URI without a scheme passes, and a URI
        // with a scheme must use one recorded by insert.
        if (!node.ignoreScheme) {
            boolean isWhitelist = RouterEnv.instance().getRouteDecision().processed(uri, simpleUri, node);
            if (!isWhitelist && !TextUtils.isEmpty(simpleUri.getScheme()) && !node.supportSchemes.contains(simpleUri.getScheme())) {
                return null;
            }
        }

        // Intermediate nodes have isUri false, so a bare prefix of a stored route returns null.
        return node.isUri ? node : null;
    }

    private RNode<T> findForInsert(boolean isWildcardScheme, List<RNode<T>> children, String path) {
        // isInsert true lets search drop older children that a new '*' segment covers.
        return isWildcardScheme ? search(children, path, true) : find(children, path);
    }

    private RNode<T> findForUse(boolean isWildcardScheme, List<RNode<T>> children, String path) {
        return isWildcardScheme ? search(children, path, false) : find(children, path);
    }

    /**
     * Returns the first exact match in insertion order.
     */
    private RNode<T> find(List<RNode<T>> children, String path) {
        for (RNode<T> nodeT : children) {
            if (nodeT.path.equals(path)) {
                return nodeT;
            }
        }
        return null;
    }

    // 泛域名采用最新出现的那个
    private RNode<T> search(List<RNode<T>> children, String path, boolean isInsert) {
        // Scans from the end so that the most recently added child wins.
        for (int j = children.size() - 1; j >= 0; j--) {
            RNode<T> nodeT = children.get(j);
            boolean matchCheck = false;
            boolean mismatch = false;
            int i = 0;
            int length = path.length();
            int pathLength = nodeT.path.length();
            for (; i < length && i < pathLength; i++) {
                char p = path.charAt(i);
                char n = nodeT.path.charAt(i);
                if (n == ANY_DATA) {
                    // If a stored '*' is reached with every earlier character matching, the whole
                    // segment is accepted; for example, stored "ab*" matches "abXYZ".
                    return nodeT;
                }
                // For example, inserting "ab*" when "abc" exists reaches '*' at index 2 and
                // removes "abc".
                if (p == ANY_DATA && isInsert) {
                    // On insert an older child overlapping a new star pattern is removed from the
                    // list; the removed node is not compared further or returned.
                    children.remove(j);
                    mismatch = true;
                    break;
                }
                if (p != n) {
                    mismatch = true;
                    break;
                }
                matchCheck = true;
            }
            // 需要判定 path 和 nodeT.path 的长度是相符，否则多解析赋值了
            if (!mismatch && matchCheck && length == pathLength) {
                return nodeT;
            }
        }
        return null;
    }

    private ArrayList<String> splitUri(String uri) {
        if (null == uri || uri.length() == 0) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        int scheme = uri.indexOf("://");
        if (scheme != -1) {
            scheme += 3;
            list.add(uri.substring(0, scheme));
        } else {
            scheme = 0;
        }

        int end = uri.indexOf("?", scheme);
        if (end == -1) {
            end = uri.length();
        }

        if (scheme >= end) {
            return list;
        }

        String uriStr = uri.substring(scheme, end);
        int startIndex;
        int endIndex = 0;
        do {
            startIndex = endIndex;
            endIndex = uriStr.indexOf("/", startIndex);
            if (endIndex != -1) {
                list.add(uriStr.substring(startIndex, endIndex));
                endIndex++;
            } else if (startIndex != uriStr.length()) {
                list.add(uriStr.substring(startIndex));
            }
        } while (endIndex != -1);
        return list;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
