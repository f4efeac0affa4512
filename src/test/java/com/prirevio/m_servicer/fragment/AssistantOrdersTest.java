package com.prirevio.m_servicer.fragment;

import static com.prirevio.m_servicer.fragment.OrderListRig.waitFor;
import static com.prirevio.m_servicer.fragment.OrderListRig.valueAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.prirevio.m_servicer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Price-quote orders of an assistant against the app backend replacement (data:
 * appserver/assistant-orders.json): the orders to claim counted, claiming one (one that a colleague
 * took is refused as such), choosing the quote method on its page.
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
        waitFor(() -> "2".equals(((TextView) list.mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_num)).getText().toString()));

        // A colleague took one meanwhile: its claim is refused as such.
        rig.card("阳台封窗报价");
        synchronized (rig.server) {
            for (JsonElement e : rig.server.state().getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("serviceOrderCode").getAsString().equals("P3")) {
                    e.getAsJsonObject().addProperty("status", 50);
                    e.getAsJsonObject().addProperty("staffUcid", "U501");
                }
            }
        }
        rig.click("阳台封窗报价", "我要认领");
        waitFor(() -> "该订单已被同事领取".equals(ShadowToast.getTextOfLatestToast()));

        rig.click("全屋翻新报价", "我要认领");
        waitFor(() -> rig.order("P1", "status").getAsInt() == 50);
        waitFor(() -> list.mSelected == 2);

        rig.click("厨房改造报价", "选报价方式");
        assertEquals("OP2", rig.pageOpened(17, "bjservicer://assistant_quoted_page").getStringExtra("orderCode"));
        rig.pageResult(17, "{\"quotationType\":1,\"estimatedQuotationTime\":1700100000000}");
        waitFor(() -> rig.cardShows("厨房改造报价", "现场报价") && rig.cardShows("厨房改造报价", "签到"));
        // Each value stands after its label in its row.
        View card = rig.card("厨房改造报价");
        assertEquals("保留吊柜", valueAfter(card, "客户要求："));
        assertEquals("现场报价", valueAfter(card, "报价方式："));
        assertTrue(valueAfter(card, "预计报价时间：").matches("2023\\.11\\.1[56] \\d\\d:\\d\\d"));
        assertEquals("12000元", valueAfter(card, "搬家服务价："));
    }
}
