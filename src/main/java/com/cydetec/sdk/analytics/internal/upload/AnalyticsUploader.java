/*
 * Uploads the events returned by queryEventsSince(0) in batches of 300, deleting each batch from
 * the local database after the client reports success. handleActionUploadAnalyticsData builds
 * request params from the SDK dependency and posts each batch through a DigTimelyApiClient with
 * this object as callback. It then blocks on a CountDownLatch until success or error counts it
 * down. success advances mCurrentUploadedIndex; error sets mUploadFailed, which ends the loop and
 * leaves the remaining events stored. A static lock stops two instances from uploading at the same
 * time.
 */
package com.cydetec.sdk.analytics.internal.upload;

import com.prirevio.viewtracker.internal.globals.ViewTrackerConfig;
import com.cydetec.common.dig.DigApiClient;
import com.cydetec.common.dig.DigCallBack;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.dig.DigTimelyApiClient;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;
import com.cydetec.sdk.analytics.internal.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

public class AnalyticsUploader implements DigCallBack {
    private static final String TAG = "AnalyticsUploader";
    /**
     * Example: 650 events are sent as [0,300), [300,600) and [600,650).
     */
    private static final int BATCH_UPLOAD_SIZE = 300;
    /**
     * Orders events by ascending mTimestamp.
     */
    private static Comparator<AnalyticsEventBean> sDbBeanComparator =
            new Comparator<AnalyticsEventBean>() {
                @Override
                public int compare(AnalyticsEventBean bean1, AnalyticsEventBean bean2) {
                    return compareLong(bean1.mTimestamp, bean2.mTimestamp);
                }
            };

    /**
     * Static, so shared by all instances; tryLock makes a second caller return at once instead of
     * waiting.
     */
    private static final ReentrantLock mUpLoaderLock = new ReentrantLock();

    private List<AnalyticsEventBean> mTotalUploadList;
    /**
     * A subList view of mTotalUploadList covering the current batch.
     */
    private List<AnalyticsEventBean> mUploadList;
    /**
     * A fresh latch with count 1 per batch, counted down by exactly one of success or error.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Start of the next batch; success advances it by the batch size.
     */
    private int mCurrentUploadedIndex = 0;
    private int mTotalSize;
    private final DigApiClient mUploadClient;
    private boolean mUploadFailed = false;
    private boolean mIsUploading = false;

    public AnalyticsUploader() {
        // The interceptor is wrapped in a one-element list only when present; otherwise null is
        // passed.
        mUploadClient = new DigTimelyApiClient(AnalyticsSdk.getInterceptor() == null ? null : Collections
                .singletonList(AnalyticsSdk.getInterceptor()), new DigConfigImpl());
    }

    public boolean handleActionUploadAnalyticsData() {
        if (ViewTrackerConfig.analyticsOpen) {
            // While another upload holds the lock, returns the previous run's outcome.
            if (!mUpLoaderLock.tryLock()) {
                LJAnalyticsLog.d(TAG, "not get upLoaderLock, return.");
                return !mUploadFailed;
            }
            try {
                mTotalUploadList = getUploadData();
                if (CollectionUtil.isEmpty(mTotalUploadList)) {
                    LJAnalyticsLog.d(TAG, "no data to upload, return.");
                    // Nothing stored counts as success, and mUploadFailed keeps its old value.
                    return true;
                }
                mCurrentUploadedIndex = 0;
                mTotalSize = mTotalUploadList.size();
                AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
                DigParams params = new DigParams();
                params.setChannel(dependency.getChannel());
                params.setPkgName(DeviceUtils.getPackageName());
                params.setSsid(dependency.getSsid());
                params.setToken(dependency.getToken());
                params.setUdid(dependency.getUdid());
                params.setUserAgent(dependency.getUserAgent());
                params.setUuid(dependency.getUuid());
                mIsUploading = true;
                mUploadFailed = false;
                // mUploadFailed is checked first, so no further batch is prepared after an error.
                while (!mUploadFailed && prepareUploadData()) {
                    List<DigPostItemData> uploadData = getDigPostItemData(mUploadList);
                    mUploadClient.postMethod(uploadData, this, params);
                    try {
                        // If the callback already ran before this point, await returns at once
                        // because the count is already zero.
                        mCountDownLatch.await();
                    } catch (InterruptedException e) {
                        if (LJAnalyticsLog.LOG) {
                            LJAnalyticsLog.e(TAG, "interrupted while wait for upload finish", e);
                        }
                        mIsUploading = false;
                        // The batch is not deleted on interrupt; the finally block still releases
                        // the lock.
                        return false;
                    }
                    // Deleting only after success keeps a failed batch in the database for a later
                    // attempt.
                    if (!mUploadFailed) {
                        deleteUploadedDataFromDb();
                    }
                }
                mIsUploading = false;
                LJAnalyticsLog.i(TAG, "upload mTotalSize = " + mTotalSize + ";result: " + (mUploadFailed ? "failed !" : "successful !"));
            } catch (Throwable e) {
                // Any other failure, including one while building params, is reported as a failed
                // upload.
                mUploadFailed = true;
                mIsUploading = false;
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.w(TAG, "handleActionUploadAnalyticsData e:" + e);
                }
            } finally {
                mUpLoaderLock.unlock();
            }
        }
        // When analytics is off, returns the last run's result, which is true before any run.
        return !mUploadFailed;
    }

    public boolean isUploading() {
        return mIsUploading;
    }

    /**
     * Example: index 600, total 650; to = 900 is capped to 650, giving a 50-event batch.
     */
    private boolean prepareUploadData() {
        if (mCurrentUploadedIndex < mTotalSize) {
            int to = mCurrentUploadedIndex + BATCH_UPLOAD_SIZE;
            to = Math.min(mTotalSize, to);
            mUploadList = mTotalUploadList.subList(mCurrentUploadedIndex, to);
            mCountDownLatch = new CountDownLatch(1);
            return true;
        }
        return false;
    }


    private static List<AnalyticsEventBean> getUploadData() {
        return AnalyticsDb.getInstance().queryEventsSince(0);
    }

    @Override
    public void success() {
        // Logged before advancing, so "from" is the start of the batch just sent.
        LJAnalyticsLog.d(TAG, "uploaded, from %d, total: %d", mCurrentUploadedIndex, mTotalSize);
        mCurrentUploadedIndex += mUploadList.size();
        mCountDownLatch.countDown();
    }

    @Override
    public void error(Throwable e) {
        mUploadFailed = true;
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.e(TAG, String.format(Locale.ROOT, "upload failed, from %d, total: %d",
                    mCurrentUploadedIndex, mTotalSize), e);
        }
        mCountDownLatch.countDown();
    }

    /**
     * 在数据库中根据上传成功的数据的时间戳范围和自增的 id 分别删除。
     */
    private void deleteUploadedDataFromDb() {
        if (mUploadList == null || mUploadList.isEmpty()) {
            return;
        }

        int urlSize = mUploadList.size();

        int deleteCount = 0;
        AnalyticsEventBean lastEventBean = mUploadList.get(urlSize - 1);
        // A positive id on the last bean selects deletion by exact ids; otherwise the batch is
        // deleted by the timestamp range between its first and last events.
        if (lastEventBean.id > 0) {
            long[] ids = new long[urlSize];
            int index = 0;
            for (AnalyticsEventBean eventBean : mUploadList) {
                ids[index] = eventBean.id;
                index++;
            }
            deleteCount = AnalyticsDb.getInstance().deleteEventsByIds(ids);
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, "deleteUploadedDataFromDb delete %d events which ids in %s",
                        deleteCount, Arrays.toString(ids));
            }
        } else {
            long queryTimestampSince = mUploadList.get(0).mTimestamp;
            long queryTimestampEnd = lastEventBean.mTimestamp;
            // The endpoints are ordered so the lower timestamp comes first, e.g. first 1700 and
            // last 1500 give deleteEventsByTimestamp(1500, 1700).
            if (queryTimestampEnd < queryTimestampSince) {
                deleteCount = AnalyticsDb.getInstance()
                        .deleteEventsByTimestamp(queryTimestampEnd, queryTimestampSince);
            } else {
                deleteCount = AnalyticsDb.getInstance()
                        .deleteEventsByTimestamp(queryTimestampSince, queryTimestampEnd);
            }
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG,
                        "deleteUploadedDataFromDb delete %d events which timestamp in [%d,%d]",
                        deleteCount, queryTimestampSince, queryTimestampEnd);
            }
        }
    }

    /**
     * Maps each bean to one DigPostItemData, keeping the order; numeric fields become text via
     * String.valueOf, e.g. timestamp 12345 becomes "12345".
     */
    private static List<DigPostItemData> getDigPostItemData(List<AnalyticsEventBean> list) {
        List<DigPostItemData> newList = new ArrayList<>();
        for (AnalyticsEventBean bean : list) {
            DigPostItemData itemData = new DigPostItemData();
            itemData.setUcid(bean.mUcid);
            itemData.setProductId(bean.mProductId);
            itemData.setSsid(bean.mSsid);
            itemData.setCityId(bean.mCityId);
            itemData.setAppVersion(bean.mAppVersion);
            itemData.setSdkVersion(bean.mSdkVersion);

            itemData.setUiCode(bean.mUiCode);
            itemData.setClassName(bean.mPageClassName);
            itemData.setRefer(bean.mRefererUiCode);
            itemData.setRefererClassName(bean.mRefererClassName);

            itemData.setEventId(bean.mEventId);
            // Event name is assigned to the public field directly rather than through a setter.
            itemData.event = bean.mEventName;
            itemData.setTime(String.valueOf(bean.mTimestamp));
            itemData.setLatitude(String.valueOf(bean.mLatitude));
            itemData.setLongitude(String.valueOf(bean.mLongitude));
            itemData.setNet(bean.mNetworkType);
            itemData.setIsWifi(bean.mIsWifi);
            itemData.setDistinctId(bean.mDistinctId);
            itemData.setNetProvider(bean.mNetworkProvider);
            itemData.setAction(bean.mEventData);
            newList.add(itemData);
        }
        return newList;
    }

    /**
     * Returns -1, 0 or 1, with the same results as Long.compare.
     */
    private static int compareLong(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
