/*
 * Copies a String-keyed map into an Android Bundle, choosing the typed put method from each
 * value's runtime type. Branch order settles overlapping types: String is tested before
 * CharSequence, String[] before CharSequence[], and Parcelable comes last so a Bundle still goes
 * to putBundle. Values that match nothing, including null and nested maps, are logged and left
 * out, so the Bundle can hold fewer keys than the map.
 */
package com.ke.flutter.router_plugin;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Map;

public class ConvertUtils {

    public static Bundle Map2Bundle(Map<String, Object> params) {
        // A null or empty map yields null rather than an empty Bundle, so callers must accept a
        // null Bundle.
        if (params == null || params.size() == 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String k = param.getKey();
            Object v = param.getValue();
            if (v instanceof String) {
                bundle.putString(k, (String) v);
            } else if (v instanceof Bundle) {
                bundle.putBundle(k, (Bundle) v);
            } else if (v instanceof Byte) {
                // The casts unbox each value; a Long such as 5000000000L reaches putLong, while 5
                // boxed as Integer goes to putInt.
                bundle.putByte(k, (byte) v);
            } else if (v instanceof Short) {
                bundle.putShort(k, (short) v);
            } else if (v instanceof Integer) {
                bundle.putInt(k, (int) v);
            } else if (v instanceof Long) {
                bundle.putLong(k, (long) v);
            } else if (v instanceof Character) {
                bundle.putChar(k, (char) v);
            } else if (v instanceof Boolean) {
                bundle.putBoolean(k, (boolean) v);
            } else if (v instanceof Float)
            {
                bundle.putFloat(k, (float) v);
            } else if (v instanceof Double)
            {
                bundle.putDouble(k, (double) v);
            } else if (v instanceof CharSequence) {
                bundle.putCharSequence(k, (CharSequence) v);
            } else if (v instanceof byte[]) {
                bundle.putByteArray(k, (byte[]) v);
            } else if (v instanceof short[]) {
                bundle.putShortArray(k, (short[]) v);
            } else if (v instanceof int[]) {
                bundle.putIntArray(k, (int[]) v);
            } else if (v instanceof long[]) {
                bundle.putLongArray(k, (long[]) v);
            } else if (v instanceof char[]) {
                bundle.putCharArray(k, (char[]) v);
            } else if (v instanceof boolean[]) {
                bundle.putBooleanArray(k, (boolean[]) v);
            } else if (v instanceof float[]) {
                bundle.putFloatArray(k, (float[]) v);
            } else if (v instanceof double[]) {
                bundle.putDoubleArray(k, (double[]) v);
            } else if (v instanceof String[]) {
                bundle.putStringArray(k, (String[]) v);
            } else if (v instanceof CharSequence[]) {
                bundle.putCharSequenceArray(k, (CharSequence[]) v);
            } else if (v instanceof ArrayList) {
                // The list's type is taken from its first element only; an empty list adds no
                // entry for its key, and a list starting with, say, a Double is logged and
                // dropped.
                ArrayList list = (ArrayList) v;
                if (!list.isEmpty()) {
                    if (list.get(0) instanceof Integer) {
                        bundle.putIntegerArrayList(k, list);
                    } else if (list.get(0) instanceof String) {
                        bundle.putStringArrayList(k, list);
                    } else if (list.get(0) instanceof CharSequence) {
                        bundle.putCharSequenceArrayList(k, list);
                    } else if (list.get(0) instanceof Parcelable) {
                        bundle.putParcelableArrayList(k, list);
                    } else {
                        Log.e("ConvertUtils", "Unknown object mType.");
                    }
                }
            } else if (v instanceof SparseArray) {
                bundle.putSparseParcelableArray(k, (SparseArray<? extends Parcelable>) v);
            } else if (v instanceof Parcelable) {
                bundle.putParcelable(k, (Parcelable) v);
            } else {
                Log.e("ConvertUtils", "Unknown object mType.");
            }
        }
        // Returned even when every value was dropped, in which case the Bundle is empty.
        return bundle;
    }
}
