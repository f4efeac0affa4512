package com.cydetec.router2.v2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One path segment of the route tree; a node where a route ends (isUri) holds its target and type
 * (0 Activity, 1 Fragment, 2 Method) and the schemes it was registered under.
 */
public class RNode<T> {

    public String path;
    public T target;
    public int type = -1;
    public boolean isUri;
    public boolean ignoreScheme;
    public final Set<String> supportSchemes = new HashSet<>();
    public List<RNode<T>> children;

    public RNode(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public T getTarget() {
        return target;
    }
}
