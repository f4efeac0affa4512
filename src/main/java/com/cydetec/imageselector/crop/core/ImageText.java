package com.cydetec.imageselector.crop.core;

/** A text sticker of the edit view. */
public class ImageText {
    private final String text;
    private final int color;

    public ImageText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
