package com.prirevio.m_servicer.fragment.wash;

import static com.prirevio.m_servicer.fragment.OrderListRig.find;
import static com.prirevio.m_servicer.fragment.OrderListRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.databinding.ItemGetWashBinding;
import com.prirevio.m_servicer.databinding.ItemSendWashBinding;
import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;
import com.prirevio.m_servicer.feed.base.itemdelagate.BaseDelegate;
import com.prirevio.m_servicer.feed.base.itemdelagate.WasGethDelegate;
import com.prirevio.m_servicer.feed.base.itemdelagate.WashSendDelegate;
import com.prirevio.m_servicer.feed.viewmodel.WashSendViewModels;
import com.prirevio.m_servicer.fragment.OrderListRig;
import com.prirevio.m_servicer.fragment.WashOrderFragment;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.utils.CountDownTask;
import com.prirevio.m_servicer.utils.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Laundry pickup and delivery of a store clerk against the app backend replacement (data:
 * appserver/wash-orders.json): the orders of the chosen station and their counts, the time filter, accepting,
 * navigating to the customer (or Amap's download page), confirming the pickup, giving an order back, confirming a
 * delivery, choosing another station, an empty tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", application = com.prirevio.servicer.AppStart.App.class)
public class WashOrdersTest {
    private OrderListRig rig;

    @After
    public void close() {
        if (rig != null) rig.close();
    }

    private String statusOf(String code) {
        synchronized (rig.server) {
            for (com.google.gson.JsonElement e : rig.server.state().getAsJsonArray("washOrders")) {
                if (e.getAsJsonObject().get("serviceOrderCode").getAsString().equals(code)) {
                    return e.getAsJsonObject().get("statusCode").getAsString();
                }
            }
        }
        return null;
    }

    private static String tabCount(WashGetFragment get, int tab) {
        return ((TextView) get.mTabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tab_num)).getText().toString();
    }

    @Test
    public void deliveryCardShowsTheCustomersOwnTimeBesideTheModifiedOne() {
        FeedBean order = new FeedBean();
        order.setServiceStartTime(1700000000000L);
        order.setServiceEndTime(1700003600000L);
        order.setModifiedServiceStartTime(1700086400000L);
        order.setModifiedServiceEndTime(1700090000000L);
        WashSendViewModels card = new WashSendViewModels(order);
        assertEquals(DateUtils.mergStampToDate(1700000000000L, 1700003600000L), card.customerRequestClothTime.get());
        assertEquals(DateUtils.mergStampToDate(1700086400000L, 1700090000000L), card.getClothTime.get());
    }

    @Test
    public void aRecycledCardShowsOnlyItsOwnOrdersOverdueMarks() {
        RoleController.getInstance().init(null, "DIANYUAN");
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // The pickup card and the delivery card, each bound three times as the list recycles it.
        assertOverdueMarksFollowTheOrder(new WasGethDelegate(0), ItemGetWashBinding.inflate(inflater));
        assertOverdueMarksFollowTheOrder(new WashSendDelegate(0), ItemSendWashBinding.inflate(inflater));
    }

    private static void assertOverdueMarksFollowTheOrder(BaseDelegate delegate, ViewDataBinding row) {
        DataBindingViewHolder holder = new DataBindingViewHolder(null, row);
        View card = row.getRoot();
        // A collected order, taken after its window closed, is tagged overdue.
        FeedBean late = new FeedBean();
        late.setStatusCode(30);
        late.setServiceEndTime(1000);
        late.setModifiedServiceEndTime(1000);
        late.setActualReceiveClothTime(1200);
        delegate.convert(holder, late, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.tag_time_out).getVisibility());
        // Its card then shows an order whose time has passed: no tag, 已超时 instead.
        FeedBean due = new FeedBean();
        due.setStatusCode(10);
        due.setCountDownMode(CountDownTask.TIME_OUT);
        delegate.convert(holder, due, 0);
        assertEquals(View.GONE, card.findViewById(R.id.tag_time_out).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.time_out_info).getVisibility());
        // Then a collected order on time: neither 已超时 nor the time row.
        FeedBean onTime = new FeedBean();
        onTime.setStatusCode(30);
        delegate.convert(holder, onTime, 0);
        assertEquals(View.GONE, card.findViewById(R.id.time_out_info).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.layout_get_time_timeout).getVisibility());
    }

    @Test
    public void pickupAndDeliveryOfTheChosenStation() throws Exception {
        WashOrderFragment wash = new WashOrderFragment();
        rig = new OrderListRig("/appserver/wash-orders.json", "DIANYUAN", wash);

        // The orders to accept at the clerk's stations are listed, not those of other stations.
        rig.card("赵女士");
        assertNull(find(wash.getView(), "吴女士"));
        // The card's values stand after their labels; this order's pickup time has passed.
        View time = find(rig.card("赵女士"), "--");
        assertEquals("取衣时间：", ((TextView) ((ViewGroup) time.getParent()).getChildAt(0)).getText().toString());
        assertNotNull(find(rig.card("赵女士"), "已超时"));
        // The list's own search row is the order list's, not the laundry's.
        assertNull(find(wash.getView(), "搜索订单"));
        // The tabs count the orders (one being collected, none collected), and the list's search
        // conditions came: no failure toast.
        WashGetFragment get = (WashGetFragment) wash.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> "1".equals(tabCount(get, 1)));
        assertEquals("0", tabCount(get, 2));
        assertFalse(ShadowToast.showedToast("加载数据失败，请稍后重试"));
        // The time filter opens its grid over the list, and its reset closes it.
        OrderListRig.tap(get.mFragments.get(0).getView().findViewById(R.id.time_condition));
        assertNotNull(find(get.mFragments.get(0).getView(), "确定", true));
        OrderListRig.tap((View) find(get.mFragments.get(0).getView(), "重置", true).getParent());
        assertNull(find(get.mFragments.get(0).getView(), "重置", true));
        rig.click("赵女士", "接单");
        waitFor(() -> "20".equals(statusOf("W1")));
        waitFor(() -> get.mSelected == 1);

        // With no map app the dialog offers Amap's download page; with one, the sheet holds its
        // buttons and 取消 whole.
        ImageView nav = rig.card("赵女士").findViewById(R.id.img_nav);
        assertEquals(nav.getDrawable().getIntrinsicWidth(), nav.getWidth()); // its art (导航) whole
        OrderListRig.tap(nav);
        assertTrue(OrderListRig.dialogShows("您的手机未安装地图应用"));
        rig.clickInDialog("下载高德地图");
        assertEquals("daohang.amap.com", rig.started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getData().getHost());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        OrderListRig.tap(rig.card("赵女士").findViewById(R.id.img_nav));
        View sheet = rig.dialog().getWindow().getDecorView();
        assertEquals(sheet.findViewById(R.id.btn_copy).getHeight(), find(sheet, "取消").getHeight());
        rig.clickInDialog("百度地图");
        rig.started(i -> "com.baidu.BaiduMap".equals(i.getPackage()));

        rig.click("赵女士", "确认取到");
        Intent page = rig.pageOpened(904, "bjservicer://wash_confirm_take_page");
        assertEquals("W1", page.getStringExtra("serviceOrderCode"));
        assertEquals("1", page.getStringExtra("orderType"));
        rig.pageResult(904, "{\"washConfirmTake\":\"1\"}");
        waitFor(() -> get.mSelected == 2);

        get.onChangeCurrentPage(1);
        rig.click("钱先生", "退单");
        assertTrue(OrderListRig.dialogShows("确定不服务该订单了么？"));
        rig.clickInDialog("确定");
        waitFor(() -> "10".equals(statusOf("W2")));
        waitFor(() -> get.mSelected == 0 && find(wash.getView(), "钱先生") != null);

        // Delivery: the clerk's order in delivery is confirmed as delivered on its page.
        OrderListRig.tap((android.view.View) find(wash.getView(), "送衣").getParent()); // the title tab around its text
        WashSendFragment send = (WashSendFragment) wash.getChildFragmentManager().getFragments().get(1);
        waitFor(() -> send.mFragments.size() > 1);
        send.onChangeCurrentPage(1);
        // The delivery card's 导航 opens the map app too.
        OrderListRig.tap(rig.card("李女士").findViewById(R.id.img_nav));
        rig.clickInDialog("百度地图");
        rig.started(i -> "com.baidu.BaiduMap".equals(i.getPackage()));
        rig.click("李女士", "确认送到");
        assertEquals("2", rig.pageOpened(910, "bjservicer://wash_confirm_take_page").getStringExtra("orderType"));
        OrderListRig.tap((android.view.View) find(wash.getView(), "取衣").getParent());

        // Choosing a station lists only its orders.
        wash.mSelectView.performClick();
        PopupWindow stations = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = stations.getContentView().findViewById(R.id.lv_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        stations.getContentView().findViewById(R.id.sure).performClick();
        waitFor(() -> find(get.mFragments.get(0).getView(), "孙先生") != null);
        assertNull(find(get.mFragments.get(0).getView(), "钱先生"));

        // A tab with no orders shows its empty panel.
        get.onChangeCurrentPage(3);
        waitFor(() -> find(get.mFragments.get(3).getView(), "暂无数据") != null);
        assertTrue(find(get.mFragments.get(3).getView(), "暂无数据").getGlobalVisibleRect(new Rect()));
    }
}
