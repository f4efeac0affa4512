package com.prirevio.m_servicer.bean.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.ConnectivityManager;

import androidx.room.Room;

import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.bean.CancelledBean;
import com.prirevio.m_servicer.bean.CompletedBean;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.PendingAcceptBean;
import com.prirevio.m_servicer.bean.PendingServiceBean;
import com.prirevio.m_servicer.bean.RemindTagsBean;
import com.prirevio.m_servicer.bean.ServiceingBean;
import com.prirevio.m_servicer.bean.SkillTagListBean;
import com.prirevio.m_servicer.bean.TextInfoBean;
import com.prirevio.m_servicer.feed.repository.db.FeedDatabase;
import com.prirevio.m_servicer.jetpack.data.Repository;
import com.prirevio.m_servicer.jetpack.db.OrderDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The order caches keep an order's lists and text pieces in one text column each (the Room
 * converters named by the checked-in DAOs); a cached page reads them back as they came.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCacheConvertersTest {

    @Test
    public void feedPageKeepsTagsRemarksAndTextPieces() {
        FeedDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), FeedDatabase.class)
                .allowMainThreadQueries().build();
        SkillTagListBean skill = new SkillTagListBean();
        skill.setTagInfoId(7L);
        skill.setTagName("空调清洗");
        RemindTagsBean remind = new RemindTagsBean();
        remind.setName("加急");
        remind.setCode(2);
        remind.setColorControlType(1);
        remind.setFontColor("#FF0000");
        TextInfoBean textInfo = new TextInfoBean();
        TextInfoBean.TextItemBean piece = new TextInfoBean.TextItemBean();
        piece.text = "获取密码";
        piece.color = "#0984F9";
        piece.clickType = 2;
        textInfo.textList = Collections.singletonList(piece);

        FeedBean order = feed("S1", 1);
        order.setSkillTagList(Collections.singletonList(skill));
        order.setRemindTagList(Collections.singletonList(remind));
        order.setRemarkDescList(Arrays.asList("带梯子", "先电话"));
        order.setProductNameList(Collections.singletonList("红砖"));
        order.setTextInfo(textInfo);
        FeedBean bare = feed("S2", 1);
        FeedBean otherPage = feed("S3", 2);
        db.getFeedDao().insertAll(new ArrayList<>(Arrays.asList(order, bare, otherPage)));

        List<FeedBean> page = db.getFeedDao().getCurrentPageList(10, 30, 1);
        assertEquals(2, page.size());
        FeedBean read = "S1".equals(page.get(0).getServiceOrderCode()) ? page.get(0) : page.get(1);
        FeedBean readBare = read == page.get(0) ? page.get(1) : page.get(0);
        assertEquals("空调清洗", read.getSkillTagList().get(0).getTagName());
        assertEquals(7L, read.getSkillTagList().get(0).getTagInfoId());
        RemindTagsBean readRemind = read.getRemindTagList().get(0);
        assertEquals("加急", readRemind.getName());
        assertEquals(2, readRemind.getCode());
        assertEquals(1, readRemind.getColorControlType());
        assertEquals("#FF0000", readRemind.getFontColor());
        assertEquals(Arrays.asList("带梯子", "先电话"), read.getRemarkDescList());
        assertEquals(Collections.singletonList("红砖"), read.getProductNameList());
        TextInfoBean.TextItemBean readPiece = read.getTextInfo().textList.get(0);
        assertEquals("获取密码", readPiece.text);
        assertEquals("#0984F9", readPiece.color);
        assertEquals(2, readPiece.clickType);
        // An order without lists or text pieces reads back without them.
        assertTrue(readBare.getSkillTagList() == null || readBare.getSkillTagList().isEmpty());
        assertTrue(readBare.getRemarkDescList() == null || readBare.getRemarkDescList().isEmpty());
        assertNull(readBare.getTextInfo());
        db.close();
    }

    @Test
    public void statusTablePageKeepsOrderTags() {
        OrderDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OrderDatabase.class)
                .allowMainThreadQueries().build();
        PendingAcceptBean tagged = new PendingAcceptBean();
        tagged.setServiceOrderCode("P1");
        tagged.setPageIndex(1);
        tagged.setServiceOrderTags(Arrays.asList("加急", "复购"));
        PendingAcceptBean untagged = new PendingAcceptBean();
        untagged.setServiceOrderCode("P2");
        untagged.setPageIndex(1);
        db.getPendingAcceptDao().insertAll(Arrays.asList(tagged, untagged));

        List<PendingAcceptBean> page = db.getPendingAcceptDao().getDataByPageIndex(1);
        assertEquals(2, page.size());
        PendingAcceptBean read = "P1".equals(page.get(0).getServiceOrderCode()) ? page.get(0) : page.get(1);
        PendingAcceptBean readUntagged = read == page.get(0) ? page.get(1) : page.get(0);
        assertEquals(Arrays.asList("加急", "复购"), read.getServiceOrderTags());
        assertTrue(readUntagged.getServiceOrderTags() == null || readUntagged.getServiceOrderTags().isEmpty());
        db.close();
    }

    @Test
    public void offlineStatusPageReadsThatStatusCache() {
        OrderDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OrderDatabase.class)
                .allowMainThreadQueries().build();
        db.getPendingAcceptDao().insertAll(Collections.singletonList(cached(new PendingAcceptBean(), "S30")));
        db.getPendingServiceDao().insertAll(Collections.singletonList(cached(new PendingServiceBean(), "S40")));
        db.getServiceingDao().insertAll(Collections.singletonList(cached(new ServiceingBean(), "S50")));
        db.getCompletedDao().insertAll(Collections.singletonList(cached(new CompletedBean(), "S70")));
        db.getCancelledDao().insertAll(Collections.singletonList(cached(new CancelledBean(), "S80")));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Repository repository = Repository.getInstance(RuntimeEnvironment.getApplication(), db.getOrderDao(), db.getPendingAcceptDao(),
                db.getPendingServiceDao(), db.getServiceingDao(), db.getCompletedDao(), db.getCancelledDao(), null);

        for (int status : new int[]{30, 40, 50, 70, 80}) {
            List<String> shown = new ArrayList<>();
            repository.requestNet(1, status, list -> {
                for (BaseOrderBean order : list) {
                    shown.add(order.getServiceOrderCode());
                }
            });
            assertEquals(Collections.singletonList("S" + status), shown);
        }
        db.close();
    }

    @Test
    public void nextPageWithAnOrderAlreadyStoredKeepsItsNewOrders() {
        OrderDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OrderDatabase.class)
                .allowMainThreadQueries().build();
        db.getPendingServiceDao().insertAll(Arrays.asList(pendingService(1, "S1", 1), pendingService(2, "S2", 1)));
        // a new order moved S2 from page 1 onto page 2
        db.getPendingServiceDao().insertAll(Arrays.asList(pendingService(2, "S2", 2), pendingService(3, "S3", 2)));

        List<String> stored = new ArrayList<>();
        try (Cursor cursor = db.query("SELECT serviceOrderCode FROM order_pending_service_table ORDER BY orderId", null)) {
            while (cursor.moveToNext()) {
                stored.add(cursor.getString(0));
            }
        }
        assertEquals(Arrays.asList("S1", "S2", "S3"), stored);
        db.close();
    }

    private static <T extends BaseOrderBean> T cached(T bean, String serviceOrderCode) {
        bean.setServiceOrderCode(serviceOrderCode);
        bean.setPageIndex(1);
        return bean;
    }

    private static PendingServiceBean pendingService(int orderId, String serviceOrderCode, int pageIndex) {
        PendingServiceBean bean = new PendingServiceBean();
        bean.setOrderId(orderId);
        bean.setServiceOrderCode(serviceOrderCode);
        bean.setPageIndex(pageIndex);
        return bean;
    }

    private static FeedBean feed(String serviceOrderCode, int pageIndex) {
        FeedBean bean = new FeedBean();
        bean.setServiceOrderCode(serviceOrderCode);
        bean.setBizType(10);
        bean.setStatusCode(30);
        bean.setPageIndex(pageIndex);
        return bean;
    }
}
