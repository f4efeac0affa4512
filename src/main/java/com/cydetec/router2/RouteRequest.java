/*
 * Holds the state of one route call: the uri, a map of named extras, the request code, intent
 * flags, data, type, action, animations, plugin package and a State value. Builders fill the map
 * through setBundle and direct puts. getBundle converts the map back into a Bundle by testing each
 * value's runtime type in a fixed order. equals and hashCode cover only the uri, the request code
 * and the extras.
 */
package com.cydetec.router2;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.cydetec.router2.util.RouterLog;
import com.cydetec.router2.util.SerializableUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RouteRequest implements Serializable {

    /**
     * Status tag for a request; every new request starts as ORIGIN.
     */
    public enum State {
        ORIGIN,
        BLOCKED,
        MODIFIED
    }

    // No such request code.
    private static final int INVALID_REQUEST_CODE = -1;

    public String mUri;
    public String mPluginPackageName;
    /**
     * Extras keyed by name, filled from query parameters and with() calls. Values are kept as raw
     * objects and converted only in getBundle.
     */
    Map<String, Object> mParamMap = new HashMap<>();
    /**
     * Stays at -1 until a request code is set.
     */
    public int mRequestCode = INVALID_REQUEST_CODE;
    public State state = State.ORIGIN;

    /**
     * Package-private intent settings written by AbsRouter's setters. mFlags collects OR-ed flag
     * bits, and the anim fields start at 0.
     */
    int mFlags;
    Uri mData;
    String mType;
    String mAction;
    int mEnterAnim;
    int mExitAnim;

    public RouteRequest(String uri) {
        mUri = uri;
    }

    /**
     * Returns null rather than an empty Bundle when there are no extras. The order of the checks
     * below matters. String is tested before CharSequence, and String[] before CharSequence[],
     * because a String is a CharSequence and a String[] is a CharSequence[]; this way each gets
     * its exact put method. Parcelable is likewise tested before Serializable. A null value or an
     * unmatched type is logged and left out.
     */
    public Bundle getBundle() {
        if (mParamMap == null || mParamMap.size() == 0) {
            return null;
        }

        Bundle bundle = new Bundle();
        Set<Map.Entry<String, Object>> entrySet = mParamMap.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Bundle) {
                bundle.putBundle(key, (Bundle) value);
            } else if (value instanceof Byte) {
                bundle.putByte(key, (Byte) value);
            } else if (value instanceof Short) {
                bundle.putShort(key, (Short) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Character) {
                bundle.putChar(key, (Character) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof CharSequence) {
                bundle.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else if (value instanceof short[]) {
                bundle.putShortArray(key, (short[]) value);
            } else if (value instanceof int[]) {
                bundle.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                bundle.putLongArray(key, (long[]) value);
            } else if (value instanceof char[]) {
                bundle.putCharArray(key, (char[]) value);
            } else if (value instanceof boolean[]) {
                bundle.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof float[]) {
                bundle.putFloatArray(key, (float[]) value);
            } else if (value instanceof double[]) {
                bundle.putDoubleArray(key, (double[]) value);
            } else if (value instanceof String[]) {
                bundle.putStringArray(key, (String[]) value);
            } else if (value instanceof CharSequence[]) {
                bundle.putCharSequenceArray(key, (CharSequence[]) value);
            } else if (value instanceof ArrayList) {
                ArrayList array = (ArrayList) value;
                if (!array.isEmpty()) {
                    Object item = array.get(0);
                    if (item instanceof Integer) {
                        bundle.putIntegerArrayList(key, (ArrayList<Integer>) array);
                    } else if (item instanceof String) {
                        bundle.putStringArrayList(key, (ArrayList<String>) array);
                    } else if (item instanceof CharSequence) {
                        bundle.putCharSequenceArrayList(key, (ArrayList<CharSequence>) array);
                    } else if (item instanceof Parcelable) {
                        bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) array);
                    } else if (item instanceof Serializable) {
                        if (SerializableUtils.isListSerializable((List) value))
                            bundle.putSerializable(key, (Serializable) value);
                    } else {
                        RouterLog.w("Unknown object mType.");
                    }
                }
            } else if (value instanceof SparseArray) {
                // The cast is unchecked, so the element types are not verified here.
                bundle.putSparseParcelableArray(key, (SparseArray<? extends Parcelable>) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                RouterLog.w("Unknown object mType.");
            }
        }
        return bundle;
    }

    /**
     * Copies each key of bundle into the map, replacing equal keys and keeping the others. bundle
     * must not be null, since keySet is called on it directly.
     */
    public void setBundle(Bundle bundle) {
        Set<String> set = bundle.keySet();
        for (String key : set) {
            mParamMap.put(key, bundle.get(key));
        }
    }

    /**
     * Two requests are equal when their request code, uri and extras match. Flags, data, type,
     * action, animations, plugin package and state are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RouteRequest that = (RouteRequest) o;
        if (mRequestCode != that.mRequestCode) {
            return false;
        }
        if (!Objects.equals(mUri, that.mUri)) {
            return false;
        }
        return Objects.equals(mParamMap, that.mParamMap);
    }

    /**
     * Combines the same three fields as equals. mUri must be non-null here because its hashCode is
     * called directly.
     */
    @Override
    public int hashCode() {
        int result = mUri.hashCode();
        result = 31 * result + (mParamMap != null ? mParamMap.hashCode() : 0);
        result = 31 * result + mRequestCode;
        return result;
    }
}
