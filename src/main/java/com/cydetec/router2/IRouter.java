/*
 * Declares the fluent route builder. Setters record the request code, extras, intent flags, data,
 * type, action, plugin package and animations, and each returns the builder so calls can be
 * chained. A terminal method then calls a routed method, checks for one, fetches a fragment, or
 * navigates from a Context, a platform Fragment or an androidx Fragment.
 */
package com.cydetec.router2;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.cydetec.router2.v2.RNode;

import java.util.ArrayList;

public interface IRouter {

    RNode node();

    IRouter requestCode(int requestCode);

    /**
     * Merges a whole Bundle of extras; AbsRouter ignores a null or empty one.
     */
    IRouter with(Bundle extras);

    IRouter setPluginPackageName(String packageName);

    /**
     * Keyed extras: in AbsRouter a null value is skipped, and a non-null value replaces any
     * earlier value under the same key.
     */
    IRouter with(String key, Bundle value);

    IRouter with(String key, Byte value);

    IRouter with(String key, Short value);

    IRouter with(String key, Integer value);

    IRouter with(String key, Long value);

    IRouter with(String key, Character value);

    IRouter with(String key, Boolean value);

    IRouter with(String key, Float value);

    IRouter with(String key, Double value);

    IRouter with(String key, String value);

    IRouter with(String key, CharSequence value);

    IRouter with(String key, byte[] value);

    IRouter with(String key, short[] value);

    IRouter with(String key, int[] value);

    IRouter with(String key, long[] value);

    IRouter with(String key, char[] value);

    IRouter with(String key, boolean[] value);

    IRouter with(String key, CharSequence[] value);

    IRouter with(String key, String[] value);

    IRouter with(String key, float[] value);

    IRouter with(String key, double[] value);

    IRouter with(String key, ArrayList value);

    IRouter with(String key, SparseArray value);

    IRouter with(String key, Context value);

    IRouter with(String key, IRouterCallback value);

    /** a callback in the form of a Consumer: the routed method's answer goes to accept */
    IRouter with(String key, androidx.core.util.Consumer<String> value);

    /**
     * In AbsRouter this adds to the flags set so far rather than replacing them.
     */
    IRouter addFlags(int flags);

    IRouter setData(Uri data);

    IRouter setType(String type);

    IRouter setAction(String action);

    IRouter anim(int enter, int exit);

    Object call();

    boolean findMethodTarget();

    Object getFragment(Context context);

    boolean navigate(Context cxt);

    boolean navigate(Fragment fragment);

    boolean navigate(androidx.fragment.app.Fragment libFragment);

    /**
     * Unless overridden, returns Boolean false without routing anything.
     */
    default Object auto() {
        return false;
    }

}
