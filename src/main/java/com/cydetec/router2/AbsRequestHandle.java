/*
 * Models one step in a chain of request handlers. Each handle holds the RouteRequest it serves and
 * a link to the next handle, and subclasses supply the route node, method call, fragment lookup
 * and navigation for that request. Chains are built with setNext or setLast and walked with
 * hasNext and next. EmptyRequestHandle is the fallback that answers every operation with null or
 * false and records the uri that failed.
 */
package com.cydetec.router2;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;

import com.cydetec.router2.v2.RNode;

public abstract class AbsRequestHandle {
    protected RouteRequest mRequest;
    /**
     * Next handle in the chain, or null when this handle is the tail.
     */
    protected AbsRequestHandle mNext;

    protected AbsRequestHandle() {
    }

    public AbsRequestHandle(RouteRequest request) {
        mRequest = request;
    }

    /**
     * Replaces the direct successor, so any chain that followed the old successor is detached from
     * this handle.
     */
    public void setNext(AbsRequestHandle next) {
        this.mNext = next;
    }

    public boolean hasNext() {
        return mNext != null;
    }

    public AbsRequestHandle next() {
        return mNext;
    }

    /**
     * Appends next at the tail. With no successor, next becomes the direct one; otherwise the loop
     * follows next() links to the first handle without a successor and links there. For a chain
     * A->B, A.setLast(C) gives A->B->C and returns true.
     */
    public boolean setLast(AbsRequestHandle next) {
        AbsRequestHandle temp = mNext;
        if (temp == null) {
            this.mNext = next;
            return true;
        }
        while (temp != null && temp.next() != null) {
            temp = temp.next();
        }
        if (temp != null) {
            temp.setNext(next);
            return true;
        }
        return false;
    }

    public abstract RNode getRNode();

    public abstract Object call();

    public abstract boolean findMethodTarget();

    public abstract Object getFragment(Context context);

    public abstract boolean navigate(Context cxt);

    public abstract boolean navigate(Fragment fragment);

    public abstract boolean navigate(androidx.fragment.app.Fragment libFragment);

    /**
     * Fallback handle with no target. Each operation caches a DEBUG entry in Router.TRACKER naming
     * the request uri, or null when there is no request, and then returns null or false.
     */
    public static class EmptyRequestHandle extends AbsRequestHandle {
        private static String TAG = "EmptyRequestHandle";

        public EmptyRequestHandle(RouteRequest request) {
            super(request);
        }

        @Override
        public RNode getRNode() {
            return null;
        }

        @Override
        public Object call() {
            Router.TRACKER.cache(Log.DEBUG, "method call>> failed. uri:" + (null != mRequest ? mRequest.mUri : "null"));
            return null;
        }

        @Override
        public boolean findMethodTarget() {
            return false;
        }

        @Override
        public Object getFragment(Context context) {
            Router.TRACKER.cache(Log.DEBUG, "getFragment>> failed. uri:" + (null != mRequest ? mRequest.mUri : "null"));
            return null;
        }

        @Override
        public boolean navigate(Context context) {
            Router.TRACKER.cache(Log.DEBUG, "navigate(context)>> failed. uri:" + (null != mRequest ? mRequest.mUri : "null"));
            return false;
        }

        @Override
        public boolean navigate(androidx.fragment.app.Fragment libFragment) {
            Router.TRACKER.cache(Log.DEBUG, "navigate(fragment)>> failed. uri:" + (null != mRequest ? mRequest.mUri : "null"));
            return false;
        }

        @Override
        public boolean navigate(Fragment appFragment) {
            Router.TRACKER.cache(Log.DEBUG, "navigate(app.fragment)>> failed. uri:" + (null != mRequest ? mRequest.mUri : "null"));
            return false;
        }
    }
}
