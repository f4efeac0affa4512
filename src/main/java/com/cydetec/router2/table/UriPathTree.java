package com.cydetec.router2.table;

import java.util.ArrayList;

@Deprecated
public class UriPathTree<T> implements RouteTable<T> {

    private static final char ANY_DATA = '*';

    private Node root;

    public UriPathTree() {
        root = new Node("");
    }

    /**
     * isUri marks a node that ends a registered URI, so a search that stops on a node lying only
     * on another route's path yields null.
     */
    class Node {

        String path;
        T target;
        boolean isUri;
        ArrayList<Node> children;

        Node(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return "Node -> path=" + path + ", target=" + target;
        }
    }

    @Override
    public synchronized void insert(String uri, T target) {
        Node p = root;

        ArrayList<String> seg = splitUri(uri);
        if (seg == null || seg.isEmpty()) {
            return;
        }

        for (String row : seg) {
            if (null == p.children) {
                p.children = new ArrayList<>();
            }

            Node suit = search(p.children, row, true);
            if (null == suit) {
                // 通配段只保留到 '*' 为止
                int index = row.indexOf('*');
                if (index != -1) {
                    // Example: "user*abc" becomes "user*", since the walk stops at that node and
                    // anything after the '*' is never compared.
                    row = row.substring(0, ++index);
                }
                suit = new Node(row);
                p.children.add(suit);
            }

            p = suit;
            // Nothing is created below a wildcard node, so the target lands on that node.
            if (p.path.indexOf('*') != -1) {
                break;
            }
        }
        p.target = target;
        p.isUri = true;
    }

    @Override
    public synchronized T search(String uri) {
        Node p = root;

        ArrayList<String> seg = splitUri(uri);
        if (seg == null || seg.isEmpty()) {
            return null;
        }

        for (String row : seg) {
            if (null == p.children) {
                return null;
            }
            Node suit = search(p.children, row, false);
            if (null == suit) {
                return null;
            }
            p = suit;
            if (p.path.indexOf('*') != -1) {
                break;
            }
        }
        // Example: with only "a/b/c" inserted, searching "a/b" reaches node "b" but returns null
        // because that node is not marked isUri.
        return p.isUri ? p.target : null;
    }

    private Node search(ArrayList<Node> children, String row, boolean isInsert) {
        int len = children.size();
        Node temp;
        // Scans from the last child back, so removing index i does not shift the children still to
        // be visited.
        for (int i = len - 1; i >= 0; i--) {
            temp = children.get(i);

            boolean flagBranch = false;
            int rl = row.length();
            int pl = temp.path.length();
            for (int j = 0; j < rl && j < pl; j++) {
                char one = row.charAt(j);
                char two = temp.path.charAt(j);

                if (two == ANY_DATA) {
                    return temp;
                } else if (one != ANY_DATA || !isInsert) {
                    if (one == two) {
                        flagBranch = true;
                    } else {
                        flagBranch = false;
                        break;
                    }
                } else {
                    // The sibling covered by the new wildcard is removed and is not a match.
                    children.remove(i);
                    flagBranch = false;
                    break;
                }
            }

            if (flagBranch && rl == pl) {
                return temp;
            }
        }
        return null;
    }

    private ArrayList<String> splitUri(String uri) {
        if (null == uri || 0 == uri.length()) {
            return null;
        }

        ArrayList<String> seg = new ArrayList<>();
        // scheme://
        int start = 0;
        int index = uri.indexOf("://");
        if (-1 != index) {
            seg.add(uri.substring(start, index + 3));
            start = index + 3;
        }

        int queryIndex = uri.indexOf("?", start);
        int end = (-1 != queryIndex ? queryIndex : uri.length());

        if (start >= end) {
            return seg;
        }
        String subUri = uri.substring(start, end);
        start = 0;

        do {
            if ((index = subUri.indexOf("/", start)) != -1) {
                seg.add(subUri.substring(start, index));
                start = index + 1;
            } else if (start != subUri.length()) {
                seg.add(subUri.substring(start));
            }

        } while (index != -1);

        return seg;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
