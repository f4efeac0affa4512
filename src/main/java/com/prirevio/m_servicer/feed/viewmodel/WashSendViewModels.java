/*
 * Builds the display strings for a laundry delivery list item from a FeedBean. The fields and
 * their steps match the pickup item, but the goods text comes from getWuInfo instead of a joined
 * list. This class overrides nothing, so the remark list join and the countdown text come from
 * BaseItemVm's versions.
 */
package com.prirevio.m_servicer.feed.viewmodel;

import androidx.databinding.ObservableField;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.utils.DateUtils;

public class WashSendViewModels extends BaseItemVm {

    public ObservableField<String> titleName;
    public ObservableField<String> houseAddress;
    public ObservableField<String> getClothTime;
    public ObservableField<String> customerRequestClothTime;
    public ObservableField<String> actualReceiveClothTime;
    public ObservableField<String> productNameList;
    public ObservableField<String> customerRequestRemark;
    public ObservableField<String> remark;
    public ObservableField<String> countDown;

    public WashSendViewModels(FeedBean bean) {
        // The title and address are stored as the bean gives them, without getEmptyString.
        this.titleName = new ObservableField<>(bean.getContactUserName());
        this.houseAddress = new ObservableField<>(bean.getHouseAddress());
        long modifiedServiceStartTime = bean.getModifiedServiceStartTime();
        long modifiedServiceEndTime = bean.getModifiedServiceEndTime();
        String getClothTimeStr = DateUtils.mergStampToDate(modifiedServiceStartTime, modifiedServiceEndTime);
        this.getClothTime = new ObservableField<>(getEmptyString(getClothTimeStr));

        long startTime = bean.getServiceStartTime();
        long endTime = bean.getServiceEndTime();
        String requestClothTimeStr = DateUtils.mergStampToDate(startTime, endTime);
        this.customerRequestClothTime = new ObservableField<>(getEmptyString(requestClothTimeStr));
        long actualReceiveClothTime = bean.getActualReceiveClothTime();
        String realityTimeStr = DateUtils.stampToDate(actualReceiveClothTime, "yyyy-MM-dd HH:mm");
        this.actualReceiveClothTime = new ObservableField<>(getEmptyString(realityTimeStr));
        // Here the goods text is a single string from getWuInfo, passed through getEmptyString,
        // rather than a joined product name list.
        this.productNameList = new ObservableField<>(getEmptyString(bean.getWuInfo()));

        this.customerRequestRemark = new ObservableField<>(getEmptyString(bean.getRemark()));
        this.remark = new ObservableField<>(getEmptyString(covertListString(bean.getRemarkDescList())));
        // The remaining time is timeoutRemain minus countDown, formatted by BaseItemVm's
        // formatLongToTimeStr, which this class does not override.
        this.countDown = new ObservableField<>(formatLongToTimeStr(bean.getTimeoutRemain() - bean.getCountDown()));
    }

}
