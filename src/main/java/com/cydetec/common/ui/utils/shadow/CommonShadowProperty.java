package com.cydetec.common.ui.utils.shadow;

/**
 * Shadow of a CommonShadowDrawable: colour, blur radius and the sides it shows on
 * (ALL, or LEFT | TOP | RIGHT | BOTTOM).
 */
public class CommonShadowProperty {
    public static final int LEFT = 0x0001;
    public static final int TOP = 0x0010;
    public static final int RIGHT = 0x0100;
    public static final int BOTTOM = 0x1000;
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;

    private int shadowColor;
    private int shadowRadius;
    private int shadowSide = ALL;

    public CommonShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public CommonShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public CommonShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowSide() {
        return shadowSide;
    }
}
