/*
 * Maps one FeedBean to the display fields of a moving-service order card: order and move times in
 * yyyy.MM.dd HH:mm, a masked customer phone, "--" for blank addresses and remarks, distance to one
 * decimal in km and the price in yuan.
 */
package com.prirevio.m_servicer.feed.viewmodel;

import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.utils.DateUtils;

public class MoveItemViewModels extends BaseItemVm {
    public ObservableField<String> titleName; //标题
    public ObservableField<String> contactsName; //联系人
    public ObservableField<String> timeOrder;//订单创建时间
    public ObservableField<String> timeMove;//搬家时间
    public ObservableField<String> contactsPhone;//客户电话
    public ObservableField<String> moveOutAddress;//搬出地址
    public ObservableField<String> moveInAddress;//搬入地址
    public ObservableField<String> estimatedDistance;//搬家距离
    public ObservableField<String> movePrice;//搬家服务价
    public ObservableField<String> customerRequestRemark;//客户需求


    public MoveItemViewModels(final FeedBean bean) {
        this.titleName = new ObservableField<>(bean.getServiceName());
        this.contactsName = new ObservableField<>(bean.getContactName());
        this.timeOrder = new ObservableField<>(DateUtils.stampToDate(bean.getOrderCreateTime(), "yyyy.MM.dd HH:mm"));
        this.timeMove = new ObservableField<>(DateUtils.stampToDate(bean.getServiceStartTime(), "yyyy.MM.dd HH:mm"));
        // Numbers longer than 10 characters have positions 3 to 6 replaced by asterisks.
        this.contactsPhone = new ObservableField<>(getPhone(bean.getContactMobile()));
        this.moveOutAddress = new ObservableField<>(getEmptyString(bean.getMoveOutDetailAddress()));
        this.moveInAddress = new ObservableField<>(getEmptyString(bean.getMoveInDetailAddress()));
        // One decimal is kept, so 12.34 gives "12.3 km".
        this.estimatedDistance = new ObservableField<>(doubleSize(bean.getEstimatedDistance()) + " km");
        // An empty price shows as "--" with no unit; otherwise "元" is appended, so "300" shows as
        // "300元".
        this.movePrice = new ObservableField<>(TextUtils.isEmpty(bean.getMovePrice()) ? "--" : bean.getMovePrice() + "元");
        this.customerRequestRemark = new ObservableField<>(getEmptyString(bean.getCustomerRequestRemark()));

    }
}
