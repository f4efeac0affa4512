package com.zeus.ui.indicator;

import android.view.View;

/**
 * The mark drawn under the selected tab; its view lies in the navigator's indicator layer.
 */
public interface IZeusTabIndicator {

    View getIndicatorView();

    /**
     * The newly selected tab; its content rect when the tab gives one, else null.
     */
    void onTabSelected(int index, IZeusTabContentRect content);
}
