package com.prirevio.m_servicer.fragment;

import static com.prirevio.m_servicer.fragment.OrderListRig.find;
import static com.prirevio.m_servicer.fragment.OrderListRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.MoreFilterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The order list's filter (data: appserver/order-card-actions.json): the server's filter options on
 * the filter page, the chosen one narrowing the selected tab's orders on the server; a service time to its days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", application = com.prirevio.servicer.AppStart.App.class)
public class OrderFilterTest {
    private OrderListRig rig;

    @After
    public void close() {
        rig.close();
    }

    @Test
    public void filterNarrowsTheTabOnTheServer() throws Exception {
        OrderFragment list = new OrderFragment();
        rig = new OrderListRig("/appserver/order-card-actions.json", "100180", list);
        waitFor(() -> list.mSelected == 1 && find(list.getView(), "热水器安装") != null);

        Activity page = openFilterPage(list);
        // A time range's empty ends show their words.
        assertEquals("开始时间", ((TextView) page.findViewById(R.id.tv_filter_start_date)).getHint().toString());
        android.view.View option = find(page.getWindow().getDecorView(), "维修", true);
        while (!option.hasOnClickListeners()) {
            option = (android.view.View) option.getParent(); // the option's item view around its text
        }
        OrderListRig.tap(option);
        confirm(page, list);
        waitFor(() -> find(list.getView(), "热水器安装") == null);
        rig.card("马桶疏通");

        // Instead, the service time of two days: the orders whose service starts on them (both of the tab start on
        // 2023-11-14 22:13 UTC, 马桶疏通 now a week later).
        rig.setOrder("S3", "serviceStartTime", 1700000000000L + 7 * 24 * 3600 * 1000L);
        page = openFilterPage(list);
        page.findViewById(R.id.btn_filter_reset).performClick();
        pickTime(page, R.id.tv_filter_start_date, "2023年", "11月", "14日", "0时", "0分");
        pickTime(page, R.id.tv_filter_end_date, "2023年", "11月", "15日", "23时", "59分");
        confirm(page, list);
        waitFor(() -> find(list.getView(), "马桶疏通") == null);
        rig.card("热水器安装");
    }

    /** The filter page that the list's filter opens. */
    private Activity openFilterPage(OrderFragment list) throws InterruptedException {
        list.getView().findViewById(R.id.tv_filter).performClick();
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (opened[0] = shadowOf(rig.activity).getNextStartedActivityForResult()) != null);
        assertEquals(MoreFilterActivity.class.getName(), opened[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(MoreFilterActivity.class, opened[0].intent).setup().get();
    }

    /** Taps a time field and, in its picker, a row of each wheel, then 确定. */
    private void pickTime(Activity page, int field, String... rows) throws InterruptedException {
        OrderListRig.tap(page.findViewById(field));
        for (String row : rows) {
            rig.clickInDialog(row);
        }
        rig.clickInDialog("确定");
    }

    /** Confirms the filter page; its result goes back to the list. */
    private void confirm(Activity page, OrderFragment list) {
        page.findViewById(R.id.btn_filter_confirm).performClick();
        list.onActivityResult(BaseOrderFragement.REQUEST_MORE_FILTER_CODE, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        rig.controller.pause().resume();
    }
}
