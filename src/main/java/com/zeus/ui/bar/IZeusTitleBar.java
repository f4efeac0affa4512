package com.zeus.ui.bar;

import android.view.ViewGroup;

import com.zeus.ui.IZeusChild;

/**
 * Title bar with a left (0), center (1) and right (2) slot.
 */
public interface IZeusTitleBar {

    void addZeusChild(IZeusChild zeusChild, int position);

    void addZeusChild(IZeusChild zeusChild, boolean isWrapContent, int position);

    void addZeusChild(IZeusChild zeusChild, ViewGroup.LayoutParams layoutParams, int position);

    void addZeusTitle(IZeusChild zeusChild, boolean isCenter);

    void removeChilds();

    void removeChild(int position);

    void setLineVisiable(boolean hasVisiable);
}
