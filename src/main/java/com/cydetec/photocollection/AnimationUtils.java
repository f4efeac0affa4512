package com.cydetec.photocollection;

/**
 * The photo pages' fade and move animations: the picker's AnimationUtils.
 */
public class AnimationUtils extends com.cydetec.imageselector.utils.AnimationUtils {
}
