/*
 * Null-tolerant helpers for collections, arrays and beans. Emptiness and size checks treat null as
 * empty, list splitting copies fixed-size chunks, array and SparseArray conversion build new
 * ArrayLists, and a reflection pass turns an object's public fields into string pairs. Every
 * method is static and the class cannot be instantiated.
 */
package com.cydetec.common.utils.collect;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类
 */
public class CollectionUtil {

    /**
     * Throws so that even reflective construction fails; the class only holds static methods.
     */
    private CollectionUtil() {
        throw new IllegalStateException("Do not need instantiate!");
    }

    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection c) {
        return !isEmpty(c);
    }

    public static int size(Collection c) {
        return c == null ? 0 : c.size();
    }

    public static List[] split(List list, int groupLength) {
        if (isNotEmpty(list) && groupLength > 0) {
            // The chunk count is ceiling division: 10 items with groupLength 3 give 10/3=3, plus 1
            // for the remainder, so 4 chunks.
            int length = list.size() % groupLength == 0 ? 0 : 1;
            length += list.size() / groupLength;
            List[] result = new ArrayList[length];
            for (int i = 0; i < length; i++) {
                int fromIndex = i * groupLength;
                int toIndex = (i + 1) * groupLength;
                // The last chunk ends at the list size, so with 10 items and size 3 it covers
                // index 9 only and holds one item.
                if (i + 1 == length) {
                    toIndex = list.size();
                }
                // Copying the subList detaches each chunk from the source list, so later changes
                // to the source do not reach the result.
                List newList = new ArrayList(list.subList(fromIndex, toIndex));
                result[i] = newList;
            }
            return result;
        }
        // A null list, an empty list or a non-positive groupLength all yield null, not an empty
        // array.
        return null;
    }

    public static <T> List<T> asList(T[] t) {
        return asList(0, t);
    }

    public static <T> List<T> asList(int index, T[] t) {
        List<T> list = new ArrayList<>();
        if (t == null) {
            return list;
        }
        // Copying starts at index. An index at or past the length gives an empty list, and a
        // negative one throws ArrayIndexOutOfBoundsException.
        for (; index < t.length; index++) {
            list.add(t[index]);
        }
        return list;
    }

    public static <T> ArrayList<T> getNotNullArrayList(ArrayList<T> list) {
        if (list == null) {
            return new ArrayList<T>();
        }
        return list;
    }

    public static <T, L extends List<T>> List<T> getNotNullList(List<T> list,
                                                                Class<L> cla)
            throws InstantiationException, IllegalAccessException {
        if (list == null) {
            // cla needs an accessible no-argument constructor; otherwise the reflective exceptions
            // propagate to the caller.
            return (L) cla.newInstance();
        }
        return list;
    }

    public static <T> List<T> checkListNull(List<T> srcList) {
        if (srcList == null) {
            return new ArrayList<T>();
        } else {
            return srcList;
        }
    }

    //bean转map
    public static Map<String, String> parseBean2Map(Object obj) {
        Map<String, String> map = new HashMap<String, String>();
        if (obj == null) {
            return map;
        }

        Class<?> cls = obj.getClass();
        // Only public fields, inherited ones included, are read. Null values are skipped, and a
        // failure on one field is printed while the loop moves on.
        for (int i = 0; i < cls.getFields().length; i++) {
            try {
                Field field = cls.getFields()[i];
                Object value = field.get(obj);
                if (value != null) {
                    String name = field.getName();
                    String val = value.toString();
                    map.put(name, val);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static <T> List<T> sparseArrayToList(SparseArray<T> array) {
        // Values come out in the SparseArray's ascending key order and the keys are dropped; a
        // null array throws.
        int size = array.size();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(array.valueAt(i));
        }
        return list;
    }
}
