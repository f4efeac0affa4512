/*
 * Posts upload beans synchronously through LJQApiService and then settles the stored rows. After a
 * successful upload the rows are deleted, except crash rows, which are flagged 1; after a failed
 * one they are flagged -1. syncUploadByType loads pending rows for a type and builds beans with
 * LJQDigNetBeanFactory. It posts each bean to its url and passes the outcome to
 * updateDBStateAfterUpload.
 */
package com.ke.httpserver.upload;

import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.database.LJQDbUtils;

import java.util.List;

import okhttp3.Interceptor;

public class LJQSyncApiClient {
    /**
     * Created in either constructor; the no-argument form passes null interceptors.
     */
    protected LJQApiService mApiService;

    public LJQSyncApiClient(List<Interceptor> netInterceptors) {
        mApiService = new LJQApiService(netInterceptors);
    }

    public LJQSyncApiClient() {
        mApiService = new LJQApiService(null);
    }

    /**
     * @param type     上传地址
     * @param infoBean 网络上传的信息
     * @return 是否上传成功
     */
    public boolean syncPostUpload(String type, LJQDigNetBean infoBean) {
        if (null == mApiService || null == infoBean) {
            return false;
        }
        // Success only means syncPostUploadEvent returned a non-null result. The first argument is
        // the upload address, and the callers here pass the bean's url.
        boolean isSent = null != mApiService.syncPostUploadEvent(type, infoBean);
        LJQTools.i("syncPostUpload>>isSent:" + isSent + ";infoBean:" + infoBean.cydetec_base_framework);
        return isSent;
    }

    /**
     * 根据类型，上传对应数据
     */
    public boolean syncUploadByType(String type) {
        List<LJQDBBean> dbBeanList = LJQDbUtils.getUploadDataByType(type);
        if (LJQTools.isEmpty(dbBeanList)) {
            return false;
        }
        // These types go as one merged request whose ids cover every loaded row, so a single
        // success or failure settles them all.
        if ("netstats".equals(type) || "basic".equals(type) || "netstats_detail".equals(type)
                || "custom_event".equals(type) || "new_custom_event".equals(type)) {
            //这些类型的数据合并为一次请求上传
            LJQDigNetBean digNetDBean = LJQDigNetBeanFactory.inflateToDigNetBean(type, dbBeanList);
            boolean isSuccess = syncPostUpload(digNetDBean.url, digNetDBean);
            updateDBStateAfterUpload(digNetDBean, isSuccess);
            return isSuccess;
        } else {
            //其它表都是一条数据一条数据的请求的
            int success = 0;
            for (LJQDBBean dbBean : dbBeanList) {
                LJQDigNetBean digNetDBean = LJQDigNetBeanFactory.inflateToDigNetBean(dbBean);
                boolean isSuccess = syncPostUpload(digNetDBean.url, digNetDBean);
                updateDBStateAfterUpload(digNetDBean, isSuccess);
                if (isSuccess) {
                    success++;
                }
            }
            // True only if every per-row upload succeeded. With three rows and two successes it
            // returns false, although the two successful rows were already cleared.
            return success == dbBeanList.size();
        }
    }

    /**
     * Uses rows the caller already loaded instead of querying by type. A null bean from the
     * factory, for an empty list or an unlisted type, gives false with no database change.
     */
    public boolean syncUploadNetworkDatas(String type, List<LJQDBBean> dbBeanList) {
        LJQDigNetBean digNetDBean = LJQDigNetBeanFactory.inflateToDigNetBean(type, dbBeanList);
        if (null == digNetDBean) {
            return false;
        }
        boolean isSuccess = syncPostUpload(digNetDBean.url, digNetDBean);
        updateDBStateAfterUpload(digNetDBean, isSuccess);
        return isSuccess;
    }

    /**
     * 上传之后，更新数据库数据状态，或者删除数据
     */
    public void updateDBStateAfterUpload(LJQDigNetBean digNetBean, boolean isSuccess) {
        if (null == digNetBean) {
            return;
        }
        if (isSuccess) {
            // Keyed on the bean's type, not the requested one. anr beans from the crash builder
            // are deleted, and a merged new_custom_event batch carries type custom_event.
            if (TextUtils.equals("crash", digNetBean.type)) {
                //crash数据一次只有一条
                LJQUploadUtils.getInstance().updateUploadFlagById("crash", digNetBean.ids, 1);
            } else {
                //只有crash数据需要更新其状态，若是其他的统计类，直接删除即可
                LJQDbUtils.deleteLJQInfos(digNetBean.type, digNetBean.ids);
            }
        } else {
            //失败了，将这些数据标记为上传失败
            LJQUploadUtils.getInstance().updateUploadFlagById(digNetBean.type, digNetBean.ids, -1);
        }
    }
}
