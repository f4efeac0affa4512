/*
 * Keeps a process-wide stack of visited pages and uses it to attach referral data to analytics
 * records. collectAndAnalysisData pushes a new page on a page-view create event, files other
 * records under the most recent page with the same UI code, and links pages through refUICode.
 * setRefer, setF, setCtx and setSdkVersion stamp outgoing records. getReferParams turns the
 * current top page's last click or page into a key/evt/ts map, and setReferParams turns such a map
 * back into a page. All methods share the static sPageList, and setRefer does nothing until a
 * callback is set through setParamsCallBack.
 */
package com.cydetec.common.dig.refer.page;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cydetec.common.dig.DigLog;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.dig.analytics.AnalyticsStateManager;
import com.cydetec.common.dig.refer.ReferClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * PageClient
 * 页面客户端，收集页面信息
 */
public class PageClient {

    public static final String PSID = "parentSceneId";
    public static final String SID = "sceneId";
    private static final String TAG = "PageClient";
    /**
     * Newest page at index 0; shared by every static method and guarded by PageList's own locks.
     */
    private static PageList sPageList = new PageList();

    /**
     * Supplies scene ids for setRefer; while it is null, setRefer returns before stamping
     * anything.
     */
    private static ParamsCallBack mCallBack;

    public static void printPageList() {
        DigLog.d(TAG, "print page list start");
        Iterator<PageItem> iterator = sPageList.list.iterator();
        while (iterator.hasNext()) {
            PageItem next = iterator.next();
            DigLog.d(TAG, "uicode: " + next.uicode);
        }
    }

    /**
     * Records only items that pass filter. The head page is read before any push, so for a create
     * event it is the page shown before the new one: with head A, a create of B pushes B and sets
     * B.refUICode to A. Other events are stored under the most recent page with the same UI code.
     * Records go to the front of the page's list, newest first.
     */
    public static void collectAndAnalysisData(DigPostItemData item) {
        if (!filter(item)) {
            return;
        }
        PageItem firstItem = sPageList.getFirst();
        PageItem pageItem;
        if (PageUtil.isPvCreate(item)) {
            pageItem = new PageItem(item.getUiCode());
            sPageList.addFirst(pageItem);
        } else {
            pageItem = sPageList.findRecent(item.getUiCode());
        }
        // A non-create event whose UI code has no page in the list, because it was never pushed or
        // was removed, is discarded here.
        if (pageItem == null) {
            return;
        }
        if ((PageUtil.isPvCreate(item) || PageUtil.isPvNewIntent(item)) && firstItem != null) {
            //如果是PV事件，需要设置refUICode
            pageItem.updateRefUICode(firstItem.uicode);
        }
        pageItem.addFirst(item);
    }

    /**
     * Copies non-empty sceneId and parentSceneId from the callback params. If ReferClient has a
     * reference click for the item's UI code, it then sets ref to a JSON object: click events give
     * ts, key and evt, and anything else gives only key.
     */
    public static void setRefer(DigPostItemData item) {
        if (item == null) {
            return;
        }
        //过滤接口
        if (!filter(item)) {
            return;
        }
        if (mCallBack == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getUiCode())) {
            return;
        }

        DigPostItemData lastClickData = ReferClient.getRefClick(item.getUiCode());
        if (mCallBack.getParams() != null && !TextUtils.isEmpty(mCallBack.getParams().get(SID))) {
            item.setSceneId(mCallBack.getParams().get(SID));
        }
        if (mCallBack.getParams() != null && !TextUtils.isEmpty(mCallBack.getParams().get(PSID))) {
            item.setParentSceneId(mCallBack.getParams().get(PSID));
        }
        // Scene ids are already set at this point, so an item with no reference click still
        // carries them.
        if (lastClickData == null) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        if (PageUtil.isClickEvent(lastClickData)) {
            jsonObject.addProperty("ts", lastClickData.getTime());
            jsonObject.addProperty("key", lastClickData.getUiCode());
            jsonObject.addProperty("evt", lastClickData.getEventId());
        } else {
            jsonObject.addProperty("key", lastClickData.getUiCode());
        }
        item.setRef(jsonObject);
    }

    /**
     * Leaves an existing refer untouched. Otherwise it uses the previous activity's UI code from
     * AnalyticsStateManager, passing an empty string instead of null.
     */
    public static void setF(DigPostItemData item) {
        if (item.getRefer() != null) {
            return;
        }
        String previousActivityUiCode = AnalyticsStateManager.getInstance().getPreviousActivityUiCode();
        if (previousActivityUiCode != null) {
            item.setRefer(previousActivityUiCode);
        } else {
            item.setRefer("");
        }
    }

    public static void setCtx(DigPostItemData item) {
        item.setCtx("0");
    }

    public static void setSdkVersion(DigPostItemData item) {
        item.setSdkVersion("2.3.0.2");
    }

    /**
     * Looks up the most recent page for the current top UI code and picks its last click as parsed
     * by PageUtil. If there is none, it picks the page's oldest record, since records are added at
     * the front. The map uses the same keys that setReferParams reads; with no page or record it
     * holds only key, set to the top UI code.
     */
    public static Map<String, String> getReferParams() {
        PageItem pageItem = sPageList.findRecent(PageUICode.getDigUICode());
        DigPostItemData record = null;
        if (pageItem != null) {
            record = PageUtil.parseLastClick(pageItem);
            if (record == null) {
                record = pageItem.getLast();
            }
        }
        Map<String, String> params = new HashMap<>();
        if (record != null) {
            if (PageUtil.isClickEvent(record)) {
                params.put("evt", record.getEventId());
                params.put("ts", record.getTime());
                params.put("key", record.getUiCode());
            } else {
                params.put("key", record.getUiCode());
            }
        } else {
            params.put("key", PageUICode.getDigUICode());
        }
        return params;
    }

    //爸爸关系
    public static void setReferParams(int activityHash, Map<String, String> params) {
        if (params != null && !TextUtils.isEmpty(params.get("key"))) {
            DigPostItemData data = new DigPostItemData();
            if (!TextUtils.isEmpty(params.get("evt"))) {
                data.setEventId(params.get("evt"));
                data.setTime(params.get("ts"));
                data.setUiCode(params.get("key"));
            } else {
                data.setUiCode(params.get("key"));
            }
            PageItem pageItem = sPageList.findRecent(0);
            if (pageItem != null) {
                if (pageItem.getHashcode() != 0 && pageItem.getHashcode() == activityHash) {
                    pageItem.refUICode = params.get("key");
                } else {
                    PageItem item = new PageItem(params.get("key"));
                    item.addFirst(data);
                    PageUICode.setTopUICode(params.get("key"));
                    PageUICode.setTopActivityHashCode(activityHash);
                    sPageList.addFirst(item);
                }
            } else {
                PageItem item = new PageItem(params.get("key"));
                item.addFirst(data);
                PageUICode.setTopUICode(params.get("key"));
                PageUICode.setTopActivityHashCode(activityHash);
                sPageList.addFirst(item);
            }
        }
    }

    /**
     * Removes only the page with this UI code that is nearest the head; empty codes are ignored.
     */
    public static void removeUselessData(String uiCode) {
        if (TextUtils.isEmpty(uiCode)) {
            return;
        }
        sPageList.removeRecent(uiCode);
    }

    /**
     * Returns true only for an event id of "1,4", "1,3" or "6", or for any id of five or more
     * characters, such as "1,100"; an empty id gives false. collectAndAnalysisData and setRefer
     * act only on items for which this returns true.
     */
    public static boolean filter(DigPostItemData item) {
        boolean isFilter = false;
        String evt = item.getEventId();
        String event = item.event;
        if (!TextUtils.isEmpty(evt)) {
            if (evt.equals("1,4")
                    || evt.equals("1,3")
                    || evt.length() >= 5
                    || evt.equals("6")) {
                isFilter = true;
            }
        }
        if (!isFilter) {
            if (!TextUtils.isEmpty(event)) {
                if (event.equals("AppElementExpo")
                        || event.equals("AllTrackExpo")
                        || event.equals("AppModuleExpo")
                        || event.equals("RecoItemEXP")
                        || event.equals("RecoModuleEXP")
                        || event.equals("signUpExpo")
                        || event.equals("Module_View")) {
                    isFilter = false;
                } else {
                    isFilter = false;
                }
            }
        }
        return isFilter;
    }

    public static int findRecentIndex(String uiCode) {
        return sPageList.findRecentIndex(uiCode);
    }

    public static PageItem findRecent(String uiCode) {
        return sPageList.findRecent(uiCode);
    }

    /**
     * Searches from startIndex toward older pages.
     */
    public static PageItem findRecent(String uiCode, int startIndex) {
        return sPageList.findRecent(uiCode, startIndex);
    }

    /**
     * Empty codes give null without a lookup. Otherwise the most recent page with this code is
     * passed to PageUtil.parseLastClick.
     */
    public static DigPostItemData getLastClick(String uiCode) {
        if (TextUtils.isEmpty(uiCode)) {
            return null;
        }
        return PageUtil.parseLastClick(PageClient.findRecent(uiCode));
    }

    /**
     * Returns the page that referred the most recent page with this UI code, searching only among
     * older entries.
     */
    public static PageItem findRefPage(String uiCode) {
        return sPageList.findRefPage(uiCode);
    }

    public static void setParamsCallBack(ParamsCallBack callBack) {
        PageClient.mCallBack = callBack;
    }
}
