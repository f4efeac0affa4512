package com.cydetec.common.browser.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A button on the right of the title bar: a view, an image (url or drawable) or a text; a click
 * runs action, and with clickUrl or functionName goes to the fragment's onClickRightButton.
 */
public class BaseRightButtonBean {
    public String name;
    public int textSize;
    public String textHexColor;
    public boolean bold;
    public int marginRight;
    public String imageUrl;
    public String clickUrl;
    public String functionName;
    public transient View view;
    public transient Drawable drawable;
    public transient Runnable action;
}
