/*
 * Declares an empty class with no fields or methods.
 */
package com.prirevio.servicer.image;

public class PicassoImageLoader {
}
