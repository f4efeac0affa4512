package com.cydetec.pagetracks.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydetec.pagetracks.TracksManager;
import com.cydetec.pagetracks.dependency.TracksCallBack;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Items posted on a page are attached to its frame and stored in the page-tracks database when the
 * page pauses (TracksManager.init, called by the app's start, opened the database).
 */
@RunWith(RobolectricTestRunner.class)
public class DbCacheTest {

    @Test
    public void itemsPostedOnAPageAreStoredWhenItPausesUnderOneParamsRow() throws Exception {
        String ssid = UUID.randomUUID().toString();
        TracksParams params = new TracksParams();
        params.setSsid(ssid);
        params.setPkgName("com.prirevio.servicer");
        params.setAppVersion("1.0");
        TracksParams sameParams = new TracksParams();
        sameParams.setSsid(ssid);
        sameParams.setPkgName("com.prirevio.servicer");
        sameParams.setAppVersion("1.0");
        final CountDownLatch queued = new CountDownLatch(2);
        TracksCallBack callBack = new TracksCallBack() {
            @Override
            public void success() {
                queued.countDown();
            }

            @Override
            public void error(Throwable e) {
            }
        };

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        TracksManager.getInstance().postMethod(params,
                new ArrayList<>(Arrays.asList(item("order_card", "id", "7"))), callBack);
        TracksManager.getInstance().postMethod(sameParams,
                new ArrayList<>(Arrays.asList(item("order_card", "id", "8"), item("tab", null, null))),
                callBack);
        page.pause();

        // The page's frame groups the custom params by identifier.
        List<JsonObject> cards = TracksManager.getInstance().getCurrentActivityCusParams().get("order_card");
        assertEquals(2, cards.size());
        assertEquals("8", cards.get(1).get("id").getAsString());

        assertTrue(queued.await(5, TimeUnit.SECONDS));
        List<TracksItemDataCache> rows = rowsOfSession(ssid, 3);
        assertEquals(3, rows.size());
        String paramsId = rows.get(0).getTracksParamId();
        for (TracksItemDataCache row : rows) {
            // Both batches point at the one params row; each item inherits its session id.
            assertEquals(paramsId, row.getTracksParamId());
            assertEquals(page.get().toString(), row.getActivityClass());
        }
        List<String> ids = new ArrayList<>();
        for (TracksItemDataCache row : rows) {
            ids.add(row.getCusParams() == null ? "none" : row.getCusParams().get("id").getAsString());
        }
        assertTrue(ids.containsAll(Arrays.asList("7", "8", "none")));

        // What the reader gets back: the params row with the session's items.
        DbCache.WrapObject group = null;
        for (DbCache.WrapObject candidate : DbCache.getInstance().syncReadAllData()) {
            if (ssid.equals(candidate.mParamsCache.getSsid())) {
                group = candidate;
            }
        }
        assertNotNull(group);
        assertEquals("1.0", group.mParamsCache.getAppVersion());
        assertEquals(3, group.mPostItemDataCacheList.size());
        page.stop().destroy();
    }

    private static TracksItemData item(String uniqueIdentifier, String key, String value) {
        TracksItemData data = new TracksItemData();
        data.setUniqueIdentifier(uniqueIdentifier);
        if (key != null) {
            JsonObject cusParams = new JsonObject();
            cusParams.addProperty(key, value);
            data.setCusParams(cusParams);
        }
        return data;
    }

    /**
     * The rows are written on the page-tracks thread pool after the batches are queued.
     */
    private static List<TracksItemDataCache> rowsOfSession(String ssid, int expected) throws InterruptedException {
        List<TracksItemDataCache> rows = new ArrayList<>();
        for (int i = 0; i < 100 && rows.size() < expected; i++) {
            Thread.sleep(50);
            rows.clear();
            for (TracksItemDataCache row : DbCache.getInstance().readAllDiffData()) {
                if (ssid.equals(row.getSsid())) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
