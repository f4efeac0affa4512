/*
 * Converts a map with string keys and mixed values into an Android Bundle by testing each value's
 * runtime type and calling the matching put method. A null or empty map gives an empty Bundle. A
 * value whose type matches no branch, null included, is logged and left out, so the result can
 * hold fewer keys than the map.
 */
package com.prirevio.m_servicer.utils;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Map;

/**
 * Map数据格式转换工具类
 */
public class ConvertUtils {

    /**
     * Branch order matters: String comes before CharSequence, Bundle and SparseArray come before
     * Parcelable, and String[] comes before CharSequence[] because a String[] is also a
     * CharSequence[]. Each value therefore goes in through its most specific put method.
     */
    public static Bundle Map2Bundle(Map<String,Object> map) {
        if(null == map || 0 == map.size()){
            return new Bundle();
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String,Object> entry : map.entrySet()){
            String key = entry.getKey();
            Object object = entry.getValue();
            if(object instanceof String){
                bundle.putString(key, (String)object);
            } else if (object instanceof Bundle) {
                bundle.putBundle(key, (Bundle) object);
            } else if (object instanceof Byte) {
                bundle.putByte(key, (Byte) object);
            } else if (object instanceof Short) {
                bundle.putShort(key, (Short) object);
            } else if (object instanceof Integer) {
                bundle.putInt(key, (Integer) object);
            } else if (object instanceof Long) {
                bundle.putLong(key, (Long) object);
            } else if (object instanceof Character) {
                bundle.putChar(key, (Character) object);
            } else if (object instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                bundle.putFloat(key, (Float) object);
            } else if (object instanceof Double) {
                bundle.putDouble(key, (Double) object);
            } else if (object instanceof CharSequence) {
                bundle.putCharSequence(key, (CharSequence) object);
            } else if (object instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) object);
            } else if (object instanceof short[]) {
                bundle.putShortArray(key, (short[]) object);
            } else if (object instanceof int[]) {
                bundle.putIntArray(key, (int[]) object);
            } else if (object instanceof long[]) {
                bundle.putLongArray(key, (long[]) object);
            } else if (object instanceof char[]) {
                bundle.putCharArray(key, (char[]) object);
            } else if (object instanceof boolean[]) {
                bundle.putBooleanArray(key, (boolean[]) object);
            } else if (object instanceof float[]) {
                bundle.putFloatArray(key, (float[]) object);
            } else if (object instanceof double[]) {
                bundle.putDoubleArray(key, (double[]) object);
            } else if (object instanceof String[]) {
                bundle.putStringArray(key, (String[]) object);
            } else if (object instanceof CharSequence[]) {
                bundle.putCharSequenceArray(key, (CharSequence[]) object);
            } else if (object instanceof ArrayList) {
                ArrayList _ArrayList = (ArrayList)object;
                if (!_ArrayList.isEmpty()) {
                    Object o = _ArrayList.get(0);
                    if (o instanceof Integer) {
                        bundle.putIntegerArrayList(key, _ArrayList);
                    } else if (o instanceof String) {
                        bundle.putStringArrayList(key, _ArrayList);
                    } else if (o instanceof CharSequence) {
                        bundle.putCharSequenceArrayList(key, _ArrayList);
                    } else if (o instanceof Parcelable) {
                        bundle.putParcelableArrayList(key, _ArrayList);
                    } else
                        Log.e("ConvertUtils", "Unknown object mType.");
                    continue;
                }
            } else if (object instanceof SparseArray) {
                // The SparseArray goes in as a parcelable array without checking its elements.
                bundle.putSparseParcelableArray(key, (SparseArray) object);
            } else if (object instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) object);
            }else {
                Log.e("ConvertUtils", "Unknown object mType.");
            }
        }
        return bundle;
    }
}
