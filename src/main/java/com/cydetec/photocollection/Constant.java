package com.cydetec.photocollection;

/**
 * Limits of the photo pages, set by PhotoMainActivity from its intent.
 */
public class Constant {
    public static int MAX_PICTURE_COUNT = 200;
    public static int MAX_PICTURE_SIZE_KB = 5120;
}
