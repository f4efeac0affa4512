/*
 * Turns one FeedBean into display strings for an apartment service item, putting "--" in place of
 * blank dates and remarks through the BaseItemVm helpers.
 */
package com.prirevio.m_servicer.feed.viewmodel;

import androidx.databinding.ObservableField;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.utils.DateUtils;

public class ApartmentViewModels extends BaseItemVm {
    public ObservableField<String> productName;//商品名称
    public ObservableField<String> address;//地址
    public ObservableField<String> visitTime;//上门时间
    public ObservableField<String> clientName;//客户名称
    public ObservableField<String> remark;//备注说明
    public ObservableField<String> countDown;//倒计时
    public ObservableField<String> completeTime;//完成时间
    public ObservableField<String> requestTime;//请求时间

    public ApartmentViewModels(final FeedBean bean) {
        this.productName = new ObservableField<>(bean.getProductName());
        this.address = new ObservableField<>(bean.getHouseAddress());

        long requestStartTime = bean.getModifiedServiceStartTime();
        long requestEndTime = bean.getModifiedServiceEndTime();
        // Start and end are merged into one visit range; requestTime below is built from the same
        // two values, so both fields show the same text.
        this.visitTime = new ObservableField<>(getEmptyString(DateUtils.mergStampToDate(requestStartTime, requestEndTime)));
        this.clientName = new ObservableField<>(bean.getContactUserName());
        this.remark = new ObservableField<>(getEmptyString(covertListString(bean.getRemarkDescList())));
        // The remaining time is the timeout left minus the elapsed count, treated as seconds: a
        // difference of 3725 shows as 01:02:05.
        this.countDown = new ObservableField<>(formatLongToTimeStr(bean.getTimeoutRemain() - bean.getCountDown()));

        this.requestTime = new ObservableField<>(getEmptyString(DateUtils.mergStampToDate(requestStartTime, requestEndTime)));
        // An empty formatted completion time is replaced by "--".
        this.completeTime = new ObservableField<>(getEmptyString(DateUtils.stampToDate(bean.getCompleteTime(), "yyyy-MM-dd HH:mm")));
    }


}
