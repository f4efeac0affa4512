/*
 * Describes a view-level analytics event: the shared event context plus the view's item id, xpath,
 * associated id, list index, text title and extra parameters. One constructor takes only an item
 * id and extras. The other copies these fields from a ViewIdExtractor.ViewIdInfo, reading the
 * title when the view is a TextView; null info leaves the fields empty. fillAnalyticsEventField
 * first lets the EventBasicBean fill the common fields, then writes the view fields into
 * mEventData. The layout of those fields depends on whether the app uses trace version 2.
 */
package com.cydetec.sdk.analytics.internal.event.bean;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.event.AnalyticsEventBeanGenerator;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;

import java.util.Locale;
import java.util.Map;

public class ViewEventBasicBean implements AnalyticsEventBeanGenerator {
    public static final String TAG = "ViewEventBasicBean";

    public static final String KEY_ASSOCIATED_ID = "eleid";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_XPATH = "xpath";
    private static final String KEY_TITLE = "title";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_EXTRA = "extra";

    public static final String KEY_POSITION = "click_position";


    public final EventBasicBean mEventBasicBean;

    public final String mItemId;
    public final String mAssociatedId;
    public final String mXPath;
    /**
     * position in list view
     */
    public final int mIndexInList;
    public final String mTitle;
    public final JsonObject mExtraParams;


    public ViewEventBasicBean(EventBasicBean eventBasicBean, String itemId, JsonObject extraParams) {
        mEventBasicBean = eventBasicBean;
        mItemId = itemId;
        mAssociatedId = null;
        mXPath = null;
        // -1 means no list position; fillAnalyticsEventField then omits the location or
        // click_position field.
        mIndexInList = -1;
        mTitle = null;
        // Empty extras are stored as null; otherwise the result of GsonUtils.deepCopy is kept.
        mExtraParams = GsonUtils.isEmpty(extraParams) ? null : GsonUtils.deepCopy(extraParams);
    }

    public ViewEventBasicBean(EventBasicBean eventBasicBean, ViewIdExtractor.ViewIdInfo viewIdInfo, JsonObject extraParams) {
        mEventBasicBean = eventBasicBean;
        mExtraParams = GsonUtils.isEmpty(extraParams) ? null : GsonUtils.deepCopy(extraParams);
        if (viewIdInfo != null) {
            mItemId = viewIdInfo.mItemId;
            mXPath = viewIdInfo.mXPath;
            mAssociatedId = viewIdInfo.mAssociatedId;
            mIndexInList = viewIdInfo.mIndexInList;
            if (viewIdInfo.mView instanceof TextView) {
                // getText() is read at construction, so the title reflects the text at the time
                // the event is built.
                mTitle = ((TextView) viewIdInfo.mView).getText().toString();
            } else {
                mTitle = null;
            }
        } else {
            mItemId = null;
            mXPath = null;
            mAssociatedId = null;
            mIndexInList = -1;
            mTitle = null;
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "id:%s, xpath:%s, title:%s, index:%d, %s, extras: %s",
                mItemId, mXPath, mTitle, mIndexInList, mEventBasicBean.toString(), JsonTools.toJson(mExtraParams));
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean bean) {

        // Common fields go first; the writes below require bean.mEventData to be non-null.
        mEventBasicBean.fillAnalyticsEventField(bean);
        // Gson stores a null string as JSON null, so the item_id, xpath and eleid keys appear even
        // when unset.
        bean.mEventData.addProperty(KEY_ITEM_ID, mItemId);
        bean.mEventData.addProperty(KEY_XPATH, mXPath);
        bean.mEventData.addProperty(KEY_ASSOCIATED_ID, mAssociatedId);
        if (!TextUtils.isEmpty(mTitle)) {
            bean.mEventData.addProperty(KEY_TITLE, mTitle);
        }

        // Without trace version 2, the index goes under location and the extras nest inside one
        // extra object; a null mExtraParams is added as JSON null.
        if (!AnalyticsSdk.isAppSupportTraceVersion2()) {// trace数据埋点2.0 不再包含这两个字段
            if (mIndexInList != -1) {
                bean.mEventData.addProperty(KEY_LOCATION, mIndexInList);
            }
            bean.mEventData.add(KEY_EXTRA, mExtraParams);
        } else {// trace数据埋点2.0 新增字段click_position、如果extra字段存在兼容拼接扩展字段
            // Trace version 2 puts the index under click_position instead.
            if (mIndexInList != -1) {
                bean.mEventData.addProperty(KEY_POSITION, mIndexInList);
            }

            if (mExtraParams != null) {
                try {
                    // Extras are flattened into the event data, so an extra key such as xpath or
                    // title replaces the value written above; for example, extras {"title":"x"}
                    // override a TextView's title.
                    for (Map.Entry<String, JsonElement> item : mExtraParams.entrySet()) {
                        bean.mEventData.add(item.getKey(), item.getValue());
                    }
                } catch (Exception e) {
                    if (LJAnalyticsLog.LOG) {
                        LJAnalyticsLog.e(TAG, "fillAnalyticsEventField e:" + e);
                    }
                }
            }
        }
    }
}
