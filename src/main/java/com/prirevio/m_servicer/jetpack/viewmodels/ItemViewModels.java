/*
 * Turns one order bean into observable display strings for an order list item. The constructor
 * reads each bean field once and formats it: the phone number is masked by getPhone, an empty
 * remark becomes --, the tag comes from getTag, and stamps become text through DataUtils. Nothing
 * here updates the fields after construction.
 */
package com.prirevio.m_servicer.jetpack.viewmodels;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.utils.DataUtils;

/**
 * 订单列表项的展示数据
 */
public class ItemViewModels extends ViewModel {

    public ObservableField<String> plantName;
    public ObservableField<String> address;
    public ObservableField<String> telep;
    public ObservableField<String> remark;
    public ObservableField<String> timePaiDan;
    public ObservableField<String> timeOrder;
    public ObservableField<String> timeComplete;
    public ObservableField<String> tagString;

    public ItemViewModels(BaseOrderBean bean) {
        plantName = new ObservableField<>(bean.getServiceName());
        address = new ObservableField<>(bean.getAddress());
        telep = new ObservableField<>(getPhone(bean.getContactMobile()));
        // getRemark must not return null, since isEmpty is called on it directly.
        remark = new ObservableField<>(bean.getRemark().isEmpty() ? "--" : bean.getRemark());
        tagString = new ObservableField<>(getTag(bean.getRoleName(), bean.getStatus()));
        // Formatted once and reused for both the dispatch and completion fields; a stamp below 100
        // gives an empty string.
        String dis = DataUtils.stampToDate(bean.getDispatchTime(), DataUtils.PRTTERN_TYPE_1);
        this.timePaiDan = new ObservableField<>(dis);
        this.timeOrder = new ObservableField<>(DataUtils.
                mergStampToDate(bean.getServiceStartTime(), bean.getServiceEndTime()));
        this.timeComplete = new ObservableField<>(dis);
    }

    String getTag(String orderMaster, int status) {

        // Only status 80 gets a tag, which is the role name followed by 取消; every other status
        // gives an empty string.
        if (status == 80) {
            return orderMaster + "取消";
        } else {
            return "";

        }

    }

    String getPhone(String phone) {

        // Values longer than 10 characters keep the first three and everything from index 7, e.g.
        // 12345678901 becomes 123****8901; null or shorter values pass through unchanged.
        if (phone != null && phone.length() > 10) {
            // 隐藏第4到第7位数字
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }

        return phone;

    }


}
