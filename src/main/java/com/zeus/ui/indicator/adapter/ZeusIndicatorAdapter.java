package com.zeus.ui.indicator.adapter;

import com.zeus.ui.indicator.IZeusTab;
import com.zeus.ui.indicator.IZeusTabIndicator;

/**
 * Gives the navigator its tabs and, optionally, the indicator under the selected one.
 */
public abstract class ZeusIndicatorAdapter {

    public abstract int getCount();

    public abstract IZeusTab getTab(int index);

    /**
     * @return the indicator, or null for none
     */
    public abstract IZeusTabIndicator getIndicator();
}
