package com.prirevio.m_servicer.fragment;

import static com.prirevio.m_servicer.fragment.OrderListRig.find;
import static com.prirevio.m_servicer.fragment.OrderListRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.lib.network.service.ServiceGenerator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.net.ApartmentApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Apartment-accessory orders of a delivery worker against the app backend replacement (data:
 * appserver/apartment-orders.json): accepting from the card, copying its address, a remark and
 * completion through their pages, the completed card with its completion time, the order's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", application = com.prirevio.servicer.AppStart.App.class)
public class ApartmentOrdersTest {
    private OrderListRig rig;

    @After
    public void close() {
        rig.close();
    }

    private JsonObject order(String code) {
        synchronized (rig.server) {
            for (JsonElement e : rig.server.state().getAsJsonArray("apartmentOrders")) {
                if (e.getAsJsonObject().get("serviceOrderCode").getAsString().equals(code)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Test
    public void acceptRemarkCompleteAndDetails() throws Exception {
        OrderFragment list = new OrderFragment();
        rig = new OrderListRig("/appserver/apartment-orders.json", "GONGYUPEISONGYUAN", list);

        rig.card("青年公寓1室");
        order("A1").addProperty("statusCode", 70); // closed meanwhile: the server refuses, the list stays
        rig.click("青年公寓1室", "接单");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not allowed"));
        for (int i = 0; i < 20; i++) {
            OrderListRig.idle();
        }
        assertEquals(0, list.mSelected);
        order("A1").addProperty("statusCode", 30);
        rig.click("青年公寓1室", "接单");
        waitFor(() -> order("A1").get("statusCode").getAsInt() == 50);
        waitFor(() -> list.mSelected == 1);
        rig.card("青年公寓2室");
        assertNull(find(list.getView(), "青年公寓3室"));

        rig.click("青年公寓1室", "复制地址");
        ClipboardManager clipboard = (ClipboardManager) rig.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        assertEquals("青年公寓1室", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        rig.click("青年公寓1室", "备注");
        assertEquals("A1", rig.pageOpened(800, "bjservicer://shop_remark_add_page").getStringExtra("serviceOrderCode"));
        rig.pageResult(800, "{\"shopRemarkContent\":\"放门口鞋柜\"}");
        waitFor(() -> rig.cardShows("青年公寓1室", "放门口鞋柜"));

        rig.click("青年公寓2室", "服务完成");
        assertEquals("A2", rig.pageOpened(803, "bjservicer://shop_service_complete_page").getStringExtra("serviceOrderCode"));
        // the page completes the order (operate 88) on the server, through the app's own API
        long before = System.currentTimeMillis();
        assertEquals(0, ServiceGenerator.createService(ApartmentApi.class).statusApartmentFlow(RequestBody.create(
                MediaType.parse("application/json"), "{\"serviceOrderCode\":\"A2\",\"operateTypeCode\":\"88\"}")).execute().body().errno);
        long stamped = order("A2").get("completeTime").getAsLong();
        assertTrue(stamped >= before && stamped <= System.currentTimeMillis());
        rig.pageResult(803, "{\"shopServiceComplete\":\"1\"}");
        waitFor(() -> list.mSelected == 2);
        // the completed card: its completed block, no in-progress blocks, no 复制地址, no countdown
        View completed = rig.card("青年公寓2室");
        assertEquals(View.VISIBLE, completed.findViewById(R.id.layout_after_timeout).getVisibility());
        assertEquals(View.GONE, completed.findViewById(R.id.layout_before_in).getVisibility());
        assertEquals(View.GONE, completed.findViewById(R.id.layout_timeout).getVisibility());
        assertNull(find(completed, "复制地址"));
        assertNull(find(completed, "00:00:00"));
        // the completed block tells when, after its label
        TextView done = (TextView) ((ViewGroup) find(completed, "完成时间：").getParent()).getChildAt(1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(stamped)), done.getText().toString());
        OrderListRig.tap(completed);
        assertEquals("A2", rig.pageOpened(10005, "bjservicer://shop_order_detail_page").getStringExtra("serviceOrderCode"));
    }
}
