package com.prirevio.m_servicer.fragment;

import static com.prirevio.m_servicer.fragment.OrderListRig.find;
import static com.prirevio.m_servicer.fragment.OrderListRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
 * the filter page, the chosen one narrowing the selected tab's orders on the server.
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

        list.getView().findViewById(R.id.tv_filter).performClick();
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (opened[0] = shadowOf(rig.activity).getNextStartedActivityForResult()) != null);
        assertEquals(MoreFilterActivity.class.getName(), opened[0].intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MoreFilterActivity.class, opened[0].intent).setup().get();
        // A time range's empty ends show their words and open the time picker.
        TextView start = page.findViewById(R.id.tv_filter_start_date);
        assertEquals("开始时间", start.getHint().toString());
        OrderListRig.tap(start);
        rig.clickInDialog("取消");
        android.view.View option = find(page.getWindow().getDecorView(), "维修", true);
        while (!option.hasOnClickListeners()) {
            option = (android.view.View) option.getParent(); // the option's item view around its text
        }
        OrderListRig.tap(option);
        page.findViewById(R.id.btn_filter_confirm).performClick();
        Intent result = shadowOf(page).getResultIntent();

        list.onActivityResult(BaseOrderFragement.REQUEST_MORE_FILTER_CODE, Activity.RESULT_OK, result);
        rig.controller.pause().resume();
        waitFor(() -> find(list.getView(), "热水器安装") == null);
        rig.card("马桶疏通");
    }
}
