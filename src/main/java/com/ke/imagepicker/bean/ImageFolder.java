/*
 * Holds one image folder: its name, path, cover image and all images in it. Two folders are equal
 * when both path and name match, ignoring case.
 */
package com.ke.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {
    public String name; //当前文件夹的名字
    public String path; //当前文件夹的路径
    public ImageItem cover; //第一个图片资源的路径
    public ArrayList<ImageItem> images; //文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        try {
            ImageFolder other = (ImageFolder) o;
            return path.equalsIgnoreCase(other.path) && name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * caseInsensitiveHash(path) + caseInsensitiveHash(name);
    }

    /**
     * Maps each char to upper case and then to lower case, as equalsIgnoreCase does when it
     * compares chars, so folders that are equal get the same hash. A null string hashes to 0.
     */
    private static int caseInsensitiveHash(String s) {
        if (s == null) return 0;
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
