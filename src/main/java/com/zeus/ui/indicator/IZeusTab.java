package com.zeus.ui.indicator;

/**
 * A tab of the navigator, told when it becomes or stops being the selected one.
 */
public interface IZeusTab {

    void onSelected(int prevSelected, int currentSelected);

    void onDeselected(int prevSelected, int currentSelected);

    void onEnter(int prevSelected, float enterPercent, int curSelected, boolean leftToRight);

    void onLeave(int prevSelected, float leavePercent, int curSelected, boolean leftToRight);
}
