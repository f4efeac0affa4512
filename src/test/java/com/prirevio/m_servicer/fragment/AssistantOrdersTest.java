package com.prirevio.m_servicer.fragment;

import static com.prirevio.m_servicer.fragment.OrderListRig.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Price-quote orders of an assistant against the app backend replacement (data:
 * appserver/assistant-orders.json): claiming an order, choosing the quote method on its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", application = com.prirevio.servicer.AppStart.App.class)
public class AssistantOrdersTest {
    private OrderListRig rig;

    @After
    public void close() {
        rig.close();
    }

    @Test
    public void claimAndChooseTheQuoteMethod() throws Exception {
        OrderFragment list = new OrderFragment();
        rig = new OrderListRig("/appserver/assistant-orders.json", "BAOJIAYUAN", list);
        waitFor(() -> list.mFragments.size() > 2);
        list.mViewPager.setCurrentItem(1, false);

        rig.click("全屋翻新报价", "我要认领");
        waitFor(() -> rig.order("P1", "status").getAsInt() == 50);
        waitFor(() -> list.mSelected == 2);

        rig.click("厨房改造报价", "选报价方式");
        assertEquals("OP2", rig.pageOpened(17, "bjservicer://assistant_quoted_page").getStringExtra("orderCode"));
        rig.pageResult(17, "{\"quotationType\":1}");
        waitFor(() -> rig.cardShows("厨房改造报价", "现场报价") && rig.cardShows("厨房改造报价", "签到"));
    }
}
