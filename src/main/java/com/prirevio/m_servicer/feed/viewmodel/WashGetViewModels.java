/*
 * Builds the display strings for a laundry pickup list item from a FeedBean. Two start/end pairs
 * are merged into time-range text, the actual receive time is formatted with dashes, and the
 * string lists are joined with commas. The remaining time becomes HH:MM:SS text. This class
 * overrides BaseItemVm's list join and time formatting, so its results differ from the other item
 * view models that rely on the base versions.
 */
package com.prirevio.m_servicer.feed.viewmodel;

import androidx.databinding.ObservableField;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.utils.DateUtils;

import java.util.List;

public class WashGetViewModels extends BaseItemVm {

    public ObservableField<String> titleName;
    public ObservableField<String> houseAddress;
    public ObservableField<String> getClothTime;
    public ObservableField<String> customerRequestClothTime;
    public ObservableField<String> actualReceiveClothTime;
    public ObservableField<String> productNameList;
    public ObservableField<String> customerRequestRemark;
    public ObservableField<String> remark;
    public ObservableField<String> countDown;

    public WashGetViewModels(FeedBean bean) {
        // titleName and houseAddress take the bean values directly, unlike the other fields, which
        // pass through getEmptyString.
        this.titleName = new ObservableField<>(bean.getContactUserName());
        this.houseAddress = new ObservableField<>(bean.getHouseAddress());
        long modifiedServiceStartTime = bean.getModifiedServiceStartTime();
        long modifiedServiceEndTime = bean.getModifiedServiceEndTime();
        String getClothTimeStr =  DateUtils.mergStampToDate(modifiedServiceStartTime, modifiedServiceEndTime);
        this.getClothTime = new ObservableField<>(getEmptyString(getClothTimeStr));

        long serviceStartTime = bean.getServiceStartTime();
        long serviceEndTime = bean.getServiceEndTime();
        String requestClothTimeStr = DateUtils.mergStampToDate(serviceStartTime, serviceEndTime);
        this.customerRequestClothTime = new ObservableField<>(getEmptyString(requestClothTimeStr));
        long actualReceiveClothTime = bean.getActualReceiveClothTime();
        String realityTimeStr = DateUtils.stampToDate(actualReceiveClothTime, "yyyy-MM-dd HH:mm");
        this.actualReceiveClothTime = new ObservableField<>(getEmptyString(realityTimeStr));
        // The result needs no further wrapping because covertListString below already returns "--"
        // for a null or empty list.
        this.productNameList = new ObservableField<>(covertListString(bean.getProductNameList()));

        this.customerRequestRemark = new ObservableField<>(getEmptyString(bean.getRemark()));
        this.remark = new ObservableField<>(getEmptyString(covertListString(bean.getRemarkDescList())));
        // The remaining time is timeoutRemain minus countDown, read as seconds and rendered by the
        // override below.
        this.countDown = new ObservableField<>(formatLongToTimeStr(bean.getTimeoutRemain() - bean.getCountDown()));
    }

    @Override
    String covertListString(List<String> list){
        if(list != null && !list.isEmpty()){
            String str = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.size() - 1 == i) {
                    str += list.get(i);
                } else {
                    str += list.get(i) + ",";
                }
            }
            return str;
        }
        return "--";

    }

    @Override
    public String formatLongToTimeStr(int second) {
        int h = 0;
        int d = 0;
        int s = second;
        if (second >= 60) {
            d = second / 60;
            s = second % 60;
        }
        if (d >= 60) {
            h = d / 60;
            d = d % 60;
        }
        String hour = (h < 10 ? "0" + h : "" + h);
        String mimute = d < 10 ? "0" + d : "" + d;
        String simute = s < 10 ? "0" + s : "" + s;
        StringBuilder sb = new StringBuilder();
        sb.append(hour).append(":").append(mimute).append(":").append(simute);
        return sb.toString();
    }

}
