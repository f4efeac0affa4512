/*
 * Builds the display strings for a moving-quotation list item from a FeedBean. The constructor
 * fills one ObservableField per label. Text fields go through getEmptyString, and the phone number
 * goes through getPhone. The two timestamps are formatted as dotted dates, and the quotation-type
 * code becomes a fixed label.
 */
package com.prirevio.m_servicer.feed.viewmodel;

import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.utils.DateUtils;

public class PriceItemViewModels extends BaseItemVm {

    public ObservableField<String> titleName;
    public ObservableField<String> contactsName;
    public ObservableField<String> timeOrder;
    public ObservableField<String> contactsPhone;
    public ObservableField<String> moveOutAddress;
    public ObservableField<String> moveInAddress;
    public ObservableField<String> estimatedDistance;
    public ObservableField<String> movePrice;
    public ObservableField<String> customerRequestRemark;
    public ObservableField<String> quotationType;
    public ObservableField<String> estimatedQuotationTime;

    public PriceItemViewModels(FeedBean bean) {
        this.titleName = new ObservableField<>(getEmptyString(bean.getServiceName()));
        this.contactsName = new ObservableField<>(getEmptyString(bean.getContactName()));
        long moveStartTime = bean.getMoveStartTime();
        // The pattern uses dots, for example "2023.05.01 09:30"; the wash item view models use
        // dashes instead.
        String stamToStr = DateUtils.stampToDate(moveStartTime, "yyyy.MM.dd HH:mm");
        this.timeOrder = new ObservableField<>(getEmptyString(stamToStr));
        this.contactsPhone = new ObservableField<>(getPhone(bean.getContactMobile()));
        this.moveOutAddress = new ObservableField<>(getEmptyString(bean.getMoveOutDetailAddress()));
        this.moveInAddress = new ObservableField<>(getEmptyString(bean.getMoveInDetailAddress()));
        // The value from doubleSize always gets "km" appended, with no empty fallback.
        this.estimatedDistance = new ObservableField<>(doubleSize(bean.getEstimatedDistance()) + "km");
        // The ternary applies only to the price: an empty price shows "--", and otherwise "元" is
        // appended, so "120" becomes "120元".
        this.movePrice = new ObservableField<>(TextUtils.isEmpty(bean.getMovePrice())?"--":bean.getMovePrice() + "元");
        this.customerRequestRemark = new ObservableField<>(getEmptyString(bean.getCustomerRequestRemark()));
        String typeStr = "--";
        // A code of 1 gives the on-site quotation label and 2 gives the phone quotation label. Any
        // other code keeps "--".
        if (bean.getQuotationType() == 1){
            typeStr = "现场报价";
        } else if (bean.getQuotationType() == 2){
            typeStr = "电话报价";
        }
        this.quotationType = new ObservableField<>(typeStr);

        String stampToDate = DateUtils.stampToDate(bean.getEstimatedQuotationTime(), "yyyy.MM.dd HH:mm");
        this.estimatedQuotationTime = new ObservableField<>(getEmptyString(stampToDate));
    }


}
