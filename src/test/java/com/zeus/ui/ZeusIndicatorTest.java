package com.zeus.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.zeus.ui.bar.ZeusTitleBar;
import com.zeus.ui.indicator.IZeusTab;
import com.zeus.ui.indicator.IZeusTabIndicator;
import com.zeus.ui.indicator.ZeusCommonNavigator;
import com.zeus.ui.indicator.ZeusIndicator;
import com.zeus.ui.indicator.adapter.ZeusIndicatorAdapter;
import com.zeus.ui.widget.ZeusTabView;
import com.zeus.ui.widget.ZeusTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The order and laundry screens' title tabs: the selected tab keeps its selected look when the
 * title bar re-themes its children (each added child does).
 */
@RunWith(RobolectricTestRunner.class)
public class ZeusIndicatorTest {

    @Test
    public void selectedTabStaysSelectedWhenTheBarRethemes() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        ZeusTitleBar bar = new ZeusTitleBar(activity);
        ZeusTabView[] tabs = {new ZeusTabView(activity), new ZeusTabView(activity)};
        ZeusCommonNavigator navigator = new ZeusCommonNavigator(activity);
        navigator.setAdapter(new ZeusIndicatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public IZeusTab getTab(int index) {
                return tabs[index];
            }

            @Override
            public IZeusTabIndicator getIndicator() {
                return null;
            }
        });
        ZeusIndicator indicator = new ZeusIndicator(activity);
        indicator.setNavigator(navigator);
        bar.addZeusChild(indicator, false, 0);
        navigator.onPageSelected(1);
        bar.addZeusTitle(new ZeusTitle(activity), true);

        int selected = activity.getColor(R.color.zeus_color_222222);
        int deselected = activity.getColor(R.color.zeus_color_9a222222);
        assertEquals(deselected, label(tabs[0]).getCurrentTextColor());
        assertEquals(selected, label(tabs[1]).getCurrentTextColor());

        bar.setIsDeepTheme(true);
        assertEquals(activity.getColor(R.color.zeus_color_white), label(tabs[1]).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.zeus_color_9affffff), label(tabs[0]).getCurrentTextColor());
        page.pause().stop().destroy();
    }

    private static TextView label(ZeusTabView tab) {
        return tab.findViewById(R.id.tv_tab);
    }
}
