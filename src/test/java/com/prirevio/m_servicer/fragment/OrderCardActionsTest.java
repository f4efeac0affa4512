package com.prirevio.m_servicer.fragment;

import static com.prirevio.m_servicer.fragment.OrderListRig.find;
import static com.prirevio.m_servicer.fragment.OrderListRig.valueAfter;
import static com.prirevio.m_servicer.fragment.OrderListRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The actions on an order's card in the order list of a maintenance professional, against the app
 * backend replacement (data: appserver/order-card-actions.json). Pages of the app that the list
 * opens (Flutter) are checked by what they are opened with; their answer is handed back as
 * MainActivity does, after changing the server as the page would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", application = com.prirevio.servicer.AppStart.App.class)
public class OrderCardActionsTest {
    private OrderListRig rig;
    private OrderFragment list;

    @Before
    public void open() throws Exception {
        // The order tabs' counts come once the list starts; the today tab is empty, so it moves to
        // the to-accept tab.
        list = new OrderFragment();
        rig = new OrderListRig("/appserver/order-card-actions.json", "100180", list);
        waitFor(() -> list.mSelected == 1);
    }

    @After
    public void close() {
        rig.close();
    }

    private void tab(int position) throws InterruptedException {
        waitFor(() -> list.mFragments.size() > position);
        list.mViewPager.setCurrentItem(position, false);
        waitFor(() -> list.mSelected == position);
    }

    /**
     * One run through the list (the list's repository, database and role are process-wide, so the
     * steps share one start): each step is one action of the card.
     */
    @Test
    public void cardActionsChangeTheServerAndTheList() throws Exception {
        aCardShowsItsValuesAfterTheirLabels();
        refusedAcceptKeepsTheCard();
        remarkIsStoredAndChargeBackRemovesTheCard();
        cancelIsAskedOfTheServer();
        tab(2);
        aReusedCardShowsItsOwnPasswordLine();
        getsTheDoorPasswordOrAppliesForIt();
        callsTheCustomerThroughTheVirtualNumberOrOpensTheSameAddressOrders();
        assistingProfessionalCompletes();
        signInHangUpAndTakeBackIntoService();
        refusedCancelOffersTheCustomerCall();
        anAssistingCardWithoutMasterFlagsOffersComplete();
        theCardOpensTheDetails();
    }

    private void anAssistingCardWithoutMasterFlagsOffersComplete() throws Exception {
        // S9 is dispatched to another unit and its data leave out the master flags: it is an assisting order.
        tab(3);
        waitFor(() -> rig.cardShows("墙纸修补", "服务完成"));
    }

    private void signInHangUpAndTakeBackIntoService() throws Exception {
        tab(2);
        rig.click("空调维修", "签到");
        Intent page = rig.pageOpened(4, "bjservicer://order_signin");
        assertEquals("S1", page.getStringExtra("serviceOrderCode"));
        rig.setOrder("S1", "status", 50);
        rig.pageResult(4, "{\"signInSuccess\":\"1\"}");
        waitFor(() -> list.mSelected == 3);

        rig.click("空调维修", "挂起");
        assertEquals("S1", rig.pageOpened(5, "bjservicer://order_hang_up_page").getStringExtra("serviceOrderCode"));
        rig.setOrder("S1", "status", 60);
        rig.pageResult(5, "{\"hangUpSuccess\":\"1\"}");
        // The list reloads from the server: the order left the in-service tab.
        waitFor(() -> find(list.getView(), "空调维修") == null);

        tab(4);
        rig.card("空调维修");
        rig.setOrder("S1", "status", 50); // taken back meanwhile: the server refuses, no success is shown
        rig.click("空调维修", "取消挂起");
        rig.clickInDialog("确定");
        waitFor(() -> "该订单未挂起".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 20; i++) {
            OrderListRig.idle();
        }
        assertEquals("该订单未挂起", ShadowToast.getTextOfLatestToast());
        rig.setOrder("S1", "status", 60);
        rig.click("空调维修", "取消挂起");
        assertTrue(find(rig.dialog().getWindow().getDecorView(), "确定", true).getHeight() > 0); // the alert's own button shows
        rig.clickInDialog("确定");
        waitFor(() -> rig.order("S1", "status").getAsInt() == 50);
        waitFor(() -> "取消挂起成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void aCardShowsItsValuesAfterTheirLabels() throws Exception {
        // Only a late visit shows how late, after its label; the remark and the lease status stand after their own.
        assertEquals("1小时 30分", valueAfter(rig.card("热水器安装"), "上门超时："));
        assertEquals("--", valueAfter(rig.card("马桶疏通"), "备注："));
        assertEquals("租约生效中", valueAfter(rig.card("马桶疏通"), "租约状态："));
        assertNull(find(rig.card("马桶疏通"), "上门超时"));
        assertNull(find(rig.card("马桶疏通"), "0分"));
    }

    private void refusedAcceptKeepsTheCard() throws Exception {
        // Another professional took the order meanwhile: the server refuses, the card stays.
        rig.setOrder("S3", "status", 40);
        rig.click("马桶疏通", "接单");
        rig.clickInDialog("确定");
        waitFor(() -> "该订单不在待接单状态".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 20; i++) {
            OrderListRig.idle();
        }
        assertEquals(1, list.mSelected);
        assertTrue(rig.cardShows("马桶疏通", "接单"));
        rig.setOrder("S3", "status", 30);
    }

    private void remarkIsStoredAndChargeBackRemovesTheCard() throws Exception {
        rig.click("热水器安装", "备注");
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.mark_sure).performClick();
        waitFor(() -> "请填写备注后在提交".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(rig.order("S2", "remarkList"));

        rig.click("热水器安装", "备注");
        popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.payPassEt)).setText("门禁坏了，需物业开门");
        popup.getContentView().findViewById(R.id.mark_sure).performClick();
        waitFor(() -> rig.order("S2", "remarkList") != null);
        assertEquals("门禁坏了，需物业开门", rig.order("S2", "remarkList").getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("李师傅", rig.order("S2", "remarkList").getAsJsonArray().get(0).getAsJsonObject().get("proUserName").getAsString());

        rig.click("热水器安装", "退单");
        assertEquals("10001", rig.pageOpened(2, "bjservicer://order_charge_back").getStringExtra("serviceCode"));
        rig.setOrder("S2", "status", 80);
        rig.pageResult(2, "{\"chargeBackSuccess\":\"1\",\"serviceOrderCode\":\"S2\"}");
        waitFor(() -> find(list.getView(), "热水器安装") == null);
        waitFor(() -> "1".equals(((android.widget.TextView) list.mTabLayout.getTabAt(6).getCustomView().findViewById(R.id.tab_num)).getText().toString()));
    }

    private void cancelIsAskedOfTheServer() throws Exception {
        rig.click("马桶疏通", "取消");
        assertEquals("S3", rig.pageOpened(34, "bjservicer://cancel_order_page").getStringExtra("serviceOrderCode"));
        rig.setOrder("S3", "status", 80);
        rig.pageResult(34, "{\"refreshPage\":\"1\"}");
        waitFor(() -> find(list.getView(), "马桶疏通") == null);
    }

    private void refusedCancelOffersTheCustomerCall() throws Exception {
        // In service the server refuses: the dialog offers to call the customer through a virtual number.
        tab(3);
        rig.click("管道维修", "取消");
        waitFor(() -> OrderListRig.dialogShows("该订单无法在此取消，请联系客户"));
        rig.clickInDialog("联系客户");
        waitFor(() -> rig.order("S4", "virtualNumber") != null);
        rig.dialog().findViewById(R.id.id_ok).performClick();
        assertEquals(Uri.parse("tel:01012340002"), rig.started(i -> Intent.ACTION_DIAL.equals(i.getAction())).getData());
    }

    private void callsTheCustomerThroughTheVirtualNumberOrOpensTheSameAddressOrders() throws Exception {
        ImageView call = rig.card("空调维修").findViewById(R.id.call_phone);
        assertEquals(call.getDrawable().getIntrinsicWidth(), call.getWidth()); // its art (电话) whole
        OrderListRig.tap(call);
        waitFor(() -> OrderListRig.dialogShows("您和客户将通过“虚拟号”联系"));
        rig.dialog().findViewById(R.id.id_ok).performClick();
        assertEquals(Uri.parse("tel:01012340001"), rig.started(i -> Intent.ACTION_DIAL.equals(i.getAction())).getData());
        assertEquals("01012340001", rig.order("S1", "virtualNumber").getAsString());

        OrderListRig.tap(rig.card("灯具安装").findViewById(R.id.call_phone));
        Intent page = rig.started(i -> "bjservicer://same_address_order_page".equals(i.getStringExtra("flutter_url")));
        assertEquals("1", page.getStringExtra("type"));
    }

    private void aReusedCardShowsItsOwnPasswordLine() throws Exception {
        // The card of an order with a password line is bound to one without, as on a scroll, and back.
        View card = rig.card("门锁安装");
        RecyclerView cards = (RecyclerView) card.getParent();
        RecyclerView.ViewHolder holder = cards.getChildViewHolder(card);
        int own = holder.getAdapterPosition();
        cards.getAdapter().bindViewHolder(holder, cards.getChildAdapterPosition(rig.card("灯具安装")));
        ((DataBindingViewHolder) holder).getBinding().executePendingBindings();
        assertTrue(find(card, "灯具安装") != null && find(card, "获取密码") == null);
        cards.getAdapter().bindViewHolder(holder, own);
        ((DataBindingViewHolder) holder).getBinding().executePendingBindings();
        assertTrue(find(card, "门锁安装") != null && find(card, "获取密码") != null);
    }

    private void getsTheDoorPasswordOrAppliesForIt() throws Exception {
        rig.clickSpan("门锁安装", "获取密码");
        waitFor(() -> OrderListRig.dialogShows("2580"));
        rig.clickInDialog("关闭");
        assertFalse(OrderListRig.dialogShows("2580"));
        // A second fetch warns first.
        rig.clickSpan("门锁安装", "获取密码");
        rig.clickInDialog("我已知晓");
        waitFor(() -> OrderListRig.dialogShows("2580"));
        assertEquals(2, rig.order("S5", "pwdFetched").getAsInt());
        rig.dialog().dismiss();

        rig.clickSpan("窗帘清洗", "申请密码");
        waitFor(() -> "applied".equals(String.valueOf(rig.order("S6", "pwdApply")).replace("\"", "")));
        waitFor(() -> find(list.getView(), "密码申请审核中") != null);
    }

    private void assistingProfessionalCompletes() throws Exception {
        rig.click("地板打蜡", "服务完成");
        waitFor(() -> rig.order("S8", "assistantSignStatus").getAsInt() == 3);
        waitFor(() -> "服务完成".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !rig.cardShows("地板打蜡", "服务完成"));
    }

    private void theCardOpensTheDetails() throws Exception {
        tab(2);

        OrderListRig.tap(rig.card("地板打蜡"));
        Intent page = rig.pageOpened(10002, "bjservicer://order_details");
        assertEquals("S8", page.getStringExtra("serviceOrderCode"));
        rig.pageResult(10002, "{\"finishSuccess\":\"1\"}");
        waitFor(() -> list.mSelected == 5);
    }
}
