package com.prirevio.m_servicer.fragment;

import static com.prirevio.m_servicer.fragment.OrderListRig.valueAfter;
import static com.prirevio.m_servicer.fragment.OrderListRig.waitFor;
import static org.junit.Assert.assertEquals;

import com.prirevio.m_servicer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Moving orders of a moving-team member against the app backend replacement (data:
 * appserver/move-orders.json): accepting with the dispatched units shown, a confirmed step
 * reloading the order's status, a finish the server refuses, completing a transport-only order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", application = com.prirevio.servicer.AppStart.App.class)
public class MoveOrdersTest {
    private OrderListRig rig;
    private OrderFragment list;

    @After
    public void close() {
        rig.close();
    }

    private void tab(int position) throws InterruptedException {
        waitFor(() -> list.mFragments.size() > position);
        list.mViewPager.setCurrentItem(position, false);
        waitFor(() -> list.mSelected == position);
    }

    @Test
    public void acceptConfirmAStepAndComplete() throws Exception {
        list = new OrderFragment();
        rig = new OrderListRig("/appserver/move-orders.json", "BANXIEZUYUAN", list);

        tab(1);
        // The card's rows start with their label: the address, the customer's request, the price.
        assertEquals("朝阳路1号", valueAfter(rig.card("朝阳路1号"), "搬出地址："));
        assertEquals("钢琴需两人抬", valueAfter(rig.card("朝阳路1号"), "客户要求："));
        assertEquals("800元", valueAfter(rig.card("朝阳路1号"), "搬家服务价："));
        rig.click("朝阳路1号", "接单");
        waitFor(() -> OrderListRig.dialogShows("冯师傅"));
        rig.clickInDialog("确认接单");
        waitFor(() -> rig.order("M1", "status").getAsInt() == 40);
        waitFor(() -> list.mSelected == 2);

        tab(3);
        rig.click("朝阳路2号", "确认搬完");
        assertEquals("M2", rig.pageOpened(26, "bjservicer://move_confirm_move_page").getStringExtra("serviceOrderCode"));
        rig.setOrder("M2", "subStatus", 43);
        rig.pageResult(26, "{\"confirmMove\":\"1\"}");
        waitFor(() -> rig.cardShows("朝阳路2号", "开始运"));

        // A step undone meanwhile (the card still offers the finish): the server refuses it, and the dialog says so.
        rig.setOrder("M4", "subStatus", 58);
        rig.click("朝阳路4号", "确认完工");
        waitFor(() -> OrderListRig.dialogShows("暂不能确认完工"));
        rig.clickInDialog("我知道了");
        assertEquals(50, rig.order("M4", "status").getAsInt());

        rig.click("朝阳路3号", "确认完工");
        rig.dialog().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> rig.order("M3", "status").getAsInt() == 70);
        waitFor(() -> list.mSelected == 5);
    }
}
