package com.prirevio.m_servicer.fragment;

import static com.prirevio.m_servicer.fragment.OrderListRig.find;
import static com.prirevio.m_servicer.fragment.OrderListRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Laundry storage and quality tests of a store clerk against the app backend replacement (data:
 * appserver/wash-quality.json): the station's collected orders by state, a scanned wash code opening
 * its storage page, and quality-test records created on the server (each shown once), opened and deleted;
 * back on the storage tab each record shows once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", application = com.prirevio.servicer.AppStart.App.class)
public class QualityFragmentTest {
    private OrderListRig rig;

    @After
    public void close() {
        rig.close();
    }

    private JsonArray qualities() {
        synchronized (rig.server) {
            return rig.server.state().getAsJsonArray("washQualities").deepCopy();
        }
    }

    @Test
    public void storageByStateScanAndQualityRecords() throws Exception {
        QualityFragment quality = new QualityFragment();
        rig = new OrderListRig("/appserver/wash-quality.json", "DIANYUAN", quality);
        waitFor(() -> com.prirevio.m_servicer.manager.WashManager.getInstance().getWashBean() != null);

        // The station's orders waiting for storage.
        ((RadioButton) quality.getView().findViewById(R.id.all_two)).setChecked(true);
        waitFor(() -> find(quality.getView(), "王女士") != null);
        assertNull(find(quality.getView(), "陈先生"));
        assertNull(find(quality.getView(), "刘女士"));

        // 扫码 opens the scan page; 录入 on a row opens the row's storage page.
        OrderListRig.tap((View) find(quality.getView(), "扫码", true).getParent());
        // taken here, the scan page's request can't stand for a later page that opens after an answer
        assertEquals(ScanActivity.class.getName(), rig.pageOpened(QualityFragment.REQUEST_CODE, null).getComponent().getClassName());
        rig.click("王女士", "录入");
        assertEquals("WX2612140001", rig.pageOpened(906, "bjservicer://wash_collect_storage_page").getStringExtra("orderCode"));

        // A scanned wash code (as MainActivity hands it on) opens its storage page; a short one is refused.
        quality.onScanCodeBack("123");
        assertEquals("请重新扫描", ShadowToast.getTextOfLatestToast());
        quality.onScanCodeBack("WX2612140001");
        assertEquals("WX2612140001", rig.pageOpened(904, "bjservicer://wash_collect_storage_page").getStringExtra("orderCode"));

        // Quality tests: a new record is created on the server, its page opens and the list shows it.
        OrderListRig.tap((View) find(quality.getView(), "质检").getParent()); // the title tab around its text
        waitFor(() -> find(quality.getView(), "QT11-0") != null);
        assertFalse(quality.getView().findViewById(R.id.radioGroup).isShown()); // the storage filters are the 收衣 tab's
        OrderListRig.tap((View) find(quality.getView(), "新建质检单", true).getParent());
        waitFor(() -> qualities().size() == 2);
        String code = qualities().get(1).getAsJsonObject().get("qualityTestOrderCode").getAsString();
        assertEquals(code, rig.pageOpened(908, "bjservicer://wash_test_clothes_page").getStringExtra("qualityTestOrderCode"));
        waitFor(() -> find(quality.getView(), code) != null);

        View row = (View) find(quality.getView(), code).getParent();
        OrderListRig.tap(row.findViewById(R.id.btn_delete));
        // Each record shows once, though the refresh asked for the first page twice.
        assertEquals(2, ((RecyclerView) row.getParent()).getAdapter().getItemCount());
        rig.clickInDialog("删除");
        waitFor(() -> qualities().size() == 1);
        waitFor(() -> find(quality.getView(), code) == null);

        // Back on the 收衣 tab, which asks for the first page twice, each storage record shows once.
        OrderListRig.tap((View) find(quality.getView(), "收衣").getParent());
        RecyclerView storage = (RecyclerView) rig.card("王女士").getParent();
        for (int i = 0; i < 20; i++) {
            OrderListRig.idle();
        }
        assertEquals(1, storage.getAdapter().getItemCount());
    }

    private static QualityExamineFragment examinePage(QualityFragment quality) {
        for (androidx.fragment.app.Fragment page : quality.getChildFragmentManager().getFragments()) {
            if (page instanceof QualityExamineFragment) {
                return (QualityExamineFragment) page;
            }
        }
        return null;
    }

    @Test
    public void noQualityRecordWithoutAStation() throws Exception {
        QualityFragment quality = new QualityFragment();
        rig = new OrderListRig("/appserver/wash-quality.json", "DIANYUAN", quality);
        waitFor(() -> com.prirevio.m_servicer.manager.WashManager.getInstance().getWashBean() != null
                && examinePage(quality) != null && examinePage(quality).getView() != null);
        // No station is held any more, as before the station request has answered.
        com.prirevio.m_servicer.manager.WashManager.getInstance().clear();

        OrderListRig.tap((View) find(quality.getView(), "质检").getParent());
        OrderListRig.tap((View) find(quality.getView(), "新建质检单", true).getParent());
        for (int i = 0; i < 20; i++) {
            OrderListRig.idle();
        }
        assertEquals(1, qualities().size());
    }

    @Test
    public void qualityRecordsStayWhenLoadingMoreFails() throws Exception {
        QualityFragment quality = new QualityFragment();
        rig = new OrderListRig("/appserver/wash-quality.json", "DIANYUAN", quality);
        waitFor(() -> com.prirevio.m_servicer.manager.WashManager.getInstance().getWashBean() != null);
        OrderListRig.tap((View) find(quality.getView(), "质检").getParent());
        waitFor(() -> find(quality.getView(), "QT11-0") != null);

        // The next page is asked for while the network is gone.
        rig.server.close();
        examinePage(quality).requestListData(null);
        for (int i = 0; i < 20; i++) {
            OrderListRig.idle();
        }
        assertNotNull(find(quality.getView(), "QT11-0"));
    }
}
