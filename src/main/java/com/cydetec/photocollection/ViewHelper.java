package com.cydetec.photocollection;

import com.cydetec.imageselector.utils.DeviceUtils;

/**
 * The photo pages' size helpers (camera area, fitted picture size): the picker's DeviceUtils.
 */
public class ViewHelper extends DeviceUtils {
}
