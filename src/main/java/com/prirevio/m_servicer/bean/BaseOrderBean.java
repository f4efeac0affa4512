package com.prirevio.m_servicer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order of the status list (order/list): the fields the Room tables of each status keep
 * (the *_Dao_Impl column lists); the subclasses only mark the status table it goes into.
 */
public class BaseOrderBean implements Serializable {

    private int orderId;
    private String name;
    private String orderCode;
    private String serviceOrderCode;
    private int isUrgentOrder;
    private String serviceCode;
    private int status;
    private String serviceName;
    private long dispatchTime;
    private long serviceStartTime;
    private long serviceEndTime;
    private long finishTime;
    private String contactMobile;
    private String roleName;
    private String address;
    private String remark;
    private long systemTime;
    private int pageIndex;
    private int totalPage;
    private int position;
    private String ext1;
    private String ext2;
    private String ext3;
    private String json;
    private List<String> serviceOrderTags;
    private int subStatus;
    private int isExamineRepair;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getServiceOrderCode() {
        return serviceOrderCode;
    }

    public void setServiceOrderCode(String serviceOrderCode) {
        this.serviceOrderCode = serviceOrderCode;
    }

    public int getIsUrgentOrder() {
        return isUrgentOrder;
    }

    public void setIsUrgentOrder(int isUrgentOrder) {
        this.isUrgentOrder = isUrgentOrder;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public long getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(long dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public long getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(long serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public long getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(long serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public List<String> getServiceOrderTags() {
        return serviceOrderTags;
    }

    public void setServiceOrderTags(List<String> serviceOrderTags) {
        this.serviceOrderTags = serviceOrderTags;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public int getIsExamineRepair() {
        return isExamineRepair;
    }

    public void setIsExamineRepair(int isExamineRepair) {
        this.isExamineRepair = isExamineRepair;
    }

    /**
     * Copies every field of the given order into this one.
     */
    protected void clone(BaseOrderBean o) {
        if (o == null) {
            return;
        }
        orderId = o.orderId;
        name = o.name;
        orderCode = o.orderCode;
        serviceOrderCode = o.serviceOrderCode;
        isUrgentOrder = o.isUrgentOrder;
        serviceCode = o.serviceCode;
        status = o.status;
        serviceName = o.serviceName;
        dispatchTime = o.dispatchTime;
        serviceStartTime = o.serviceStartTime;
        serviceEndTime = o.serviceEndTime;
        finishTime = o.finishTime;
        contactMobile = o.contactMobile;
        roleName = o.roleName;
        address = o.address;
        remark = o.remark;
        systemTime = o.systemTime;
        pageIndex = o.pageIndex;
        totalPage = o.totalPage;
        position = o.position;
        ext1 = o.ext1;
        ext2 = o.ext2;
        ext3 = o.ext3;
        json = o.json;
        serviceOrderTags = o.serviceOrderTags;
        subStatus = o.subStatus;
        isExamineRepair = o.isExamineRepair;
    }
}
