/*
 * Maps one FeedBean to the bindable fields of a standard service order card. Each field is filled
 * once in the constructor; text falls back to "--" or to an empty string depending on the field,
 * dates use the yyyy.MM.dd HH:mm pattern, and contact details go through the phone masking and
 * joining helpers in BaseItemVm.
 */
package com.prirevio.m_servicer.feed.viewmodel;

import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.utils.DateUtils;

public class ItemViewModels extends BaseItemVm {
    public ObservableField<String> tagString;
    public ObservableField<String> plantName;
    public ObservableField<String> address;
    public ObservableField<String> telep;
    public ObservableField<String> remark;
    public ObservableField<Boolean> allowDoorPwd;
    public ObservableField<String> timePaiDan;//派单时间
    public ObservableField<String> timeOrder;//订单时间
    public ObservableField<String> timeComplete;//订单完成时间
    public ObservableField<String> timeOut;//上门超时
    public ObservableField<Boolean> showTimeOut;//显示上门超时
    public ObservableField<String> contactsName;//业主昵称
    public ObservableField<String> contactStatusDesc;//是否接收服务标签文案
    public ObservableField<String> contactStatusBgShowColor;//是否接收服务标签显示背景颜色
    public ObservableField<String> contactStatusFontShowColor;//是否接收服务标签显示字体颜色
    public ObservableField<String> leaseStatusDesc;//租约状态文案
    public ObservableField<String> showGetDoorPwd;//是否显示获取门锁密码按钮
    public ObservableField<String> applyDelay;//是否显示申请延迟按钮
    public ObservableField<String> managerPhone;//管家电话
    public ObservableField<String> appointmentHint;//预约提示
    public ObservableField<Boolean> sameAddrFlag;//合并标签
    public ObservableField<String> tips;//订单提示
    public ObservableField<String> serviceTimeTypeTip;//预定时间类型标识
    public ObservableField<Boolean> isServiceTimeTypeTip;//预定时间类型标识是否为空

    public ItemViewModels(final FeedBean bean) {
        this.plantName = new ObservableField<>(bean.getServiceName());
        // The address is followed by " | " and the business circle only when that name is present.
        this.address = new ObservableField<>(getAddress(bean.getAddress(), bean.getBizCircleName()));
        // The mobile number is masked when longer than 10 characters and joined to the name as
        // "phone | name".
        this.telep = new ObservableField<>(getPhoneWithName(bean.getContactMobile(), bean.getContactName()));
        // An empty remark shows as "--".
        this.remark = new ObservableField<>(bean.getRemark().isEmpty() ? "--" : bean.getRemark());

        // Door password access is offered whenever the bean carries text info, whatever its
        // content.
        this.allowDoorPwd = new ObservableField<>(bean.getTextInfo() != null);

        this.timePaiDan = new ObservableField<>((DateUtils.stampToDate(bean.getDispatchTime(),
                "yyyy.MM.dd HH:mm")));
        this.timeOrder = new ObservableField<>((DateUtils.mergStampToDate(bean.getServiceStartTime(),
                bean.getServiceEndTime())));
        // The completion time shown is the service end time, not a separate completion stamp.
        this.timeComplete = new ObservableField<>((DateUtils.stampToDate(bean.getServiceEndTime(),
                "yyyy.MM.dd HH:mm")));
        // The timeout is narrowed to int for formatting, and the timeout label is shown only when
        // the value is above zero.
        this.timeOut = new ObservableField<>(DateUtils.visitTimeOut((int) bean.getVisitTimeout()));
        this.showTimeOut = new ObservableField<>(bean.getVisitTimeout() > 0);
        this.contactsName = new ObservableField<>(bean.getOrderContactsName());
        // Tag text and colours fall back to an empty string, while the lease status below falls
        // back to "--".
        this.contactStatusDesc = new ObservableField<>(TextUtils.isEmpty(bean.getContactStatusDesc()) ? "" : bean.getContactStatusDesc());
        this.contactStatusBgShowColor = new ObservableField<>(TextUtils.isEmpty(bean.getContactStatusBgShowColor()) ? "" : bean.getContactStatusBgShowColor());
        this.contactStatusFontShowColor = new ObservableField<>(TextUtils.isEmpty(bean.getContactStatusFontShowColor()) ? "" : bean.getContactStatusFontShowColor());
        this.leaseStatusDesc = new ObservableField<>(!TextUtils.isEmpty(bean.getLeaseStatusDesc()) ? bean.getLeaseStatusDesc() : "--");
        this.showGetDoorPwd = new ObservableField<>(bean.getShowGetDoorPwd());
        // Starts with no value; nothing in this constructor sets it.
        this.applyDelay = new ObservableField<>();
        this.managerPhone = new ObservableField<>(bean.getManagerPhone());
        this.appointmentHint = new ObservableField<>(TextUtils.isEmpty(bean.getChangeAppointmentTip()) ? "" : bean.getChangeAppointmentTip());
        this.sameAddrFlag = new ObservableField<>(bean.getSameAddrFlag());
        this.tips = new ObservableField<>(TextUtils.isEmpty(bean.getTips()) ? "" : bean.getTips());
        this.serviceTimeTypeTip = new ObservableField<>(TextUtils.isEmpty(bean.getServiceTimeTypeTip()) ? "" : bean.getServiceTimeTypeTip());
        // True when the time-type tip is null or empty, in which case serviceTimeTypeTip above
        // holds an empty string.
        this.isServiceTimeTypeTip = new ObservableField<>(TextUtils.isEmpty(bean.getServiceTimeTypeTip()));
    }


}
