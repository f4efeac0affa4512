/*
 * Holds one order item: codes, service and contact details, millisecond times, status values,
 * display texts, colours and tag lists, nearly all behind getters and setters that store values
 * without checks. Fields are mutable and mostly package-private, so code in the same package may
 * also write them directly. copy() refreshes an item from a newer one, but only for address,
 * status and the service time window. equals() compares 23 chosen fields while hashCode() hashes
 * just serviceOrderCode and name, so beans equal by equals always share a hash. Three helpers test
 * serviceCode against fixed strings.
 */
package com.prirevio.m_servicer.bean;

import java.util.List;
import java.util.Objects;

/**
 * Has only the implicit no-argument constructor, so every int and long reads 0, every double 0.0,
 * the boolean false and every object field null until set.
 */
public class FeedBean {

    /**
     * One of the two hashed fields and also compared in equals; changing it while the bean is in a
     * HashSet or used as a HashMap key leaves it filed under its old hash, where lookups miss it.
     */
    String name;
    /**
     * Neither compared in equals nor hashed, so two beans that differ only in orderCode count as
     * equal.
     */
    String orderCode;//订单code String(string)
    /**
     * The other hashed field, also compared in equals; the same rule about changing it inside
     * hashed collections holds.
     */
    String serviceOrderCode;//	VARCHAR(32) 47服务单号
    /**
     * Reads 0 when never set and, like orderCode, takes no part in equals or hashCode.
     */
    int orderId;
    /**
     * Compared in equals as a raw int; nothing here restricts it to particular values.
     */
    int isUrgentOrder;

    /**
     * Compared in equals and tested by isMaintainServiceCode, isCleaningServiceCode and
     * isMeiZuServiceCode at the end of the class.
     */
    String serviceCode;//	String(16)	服务项目Code
    String serviceName;//	VARCHAR(32) 52服务项目名称
    /**
     * dispatchTime, serviceStartTime and serviceEndTime are all compared in equals; copy() carries
     * over the start and end times but not dispatchTime.
     */
    long dispatchTime;//	number	派单时间
    long serviceStartTime;//	上门时间(毫秒时间戳)
    long serviceEndTime;//	订单结束时间(毫秒时间戳)
    String contactMobile;//	VARCHAR(32) 61联系方式
    String contactName;//	VARCHAR(16) 63联系人
    String address;
    String remark;
    String roleName;//	VARCHAR(16) 75品类
    String bizCircleName;//	VARCHAR(32) 76商圈名称
    int bizCircleId;//	INT(10) 77商圈ID
    String orderContactsName;//	VARCHAR(32) 78下单人姓名
    /**
     * Private, so only getAllowDoorPwd and setAllowDoorPwd reach it; the setter stores any int
     * without checking it against the documented values.
     */
    private int allowDoorPwd;//	TINYINT(1) 79是否获取门禁密码(0不能获取，1可获取)",
    /**
     * Stored as set, with no clamping or countdown here; a later read returns the same number.
     */
    int timeoutRemain;//	INT(8) 80剩余可接单时长（秒）
    /**
     * totalPage and pageIndex below are paging values carried on each item; neither is compared in
     * equals.
     */
    int totalPage;

    int orderType;
    int dispatchUnitType;// Int 派单给谁，只有工长有角色管理的时候会出现给商家和给自己两种情况
    int assistantSignStatus;// 工长角色管理小秘书是否已签到  0代表未签到，1代表已签到
    int pageIndex;

    long finishTime;

    /**
     * Distinct from statusCode: equals compares status but never statusCode, and copy() carries
     * over status only.
     */
    int status;//状态 1，接单中(已关闭);
    int statusCode;//状态 1，接单中(已关闭);

    /**
     * Compared in equals but not carried over by copy(), so a refreshed bean can keep an old
     * subStatus next to a new status.
     */
    int subStatus;//	status大于1的时候使用 3等待指派师傅，4库存不足

    String ext1;//扩展字段1	VARCHAR(200)	85扩展字段
    String ext2;//扩展字段2	VARCHAR(200)	86扩展字段
    String ext3;//扩展字段3	VARCHAR(200)	87扩展字段
    String json;//	String	json字符串

    /**
     * The getter hands back this same list object, so changes a caller makes to it show in the
     * bean.
     */
    List<String> remarkDescList;
    /**
     * countDown and countDownMode are plain ints outside equals; no unit or range is enforced
     * here.
     */
    int countDown;
    int countDownMode;

    long actualReceiveClothTime;// 签收时间 衣服取出来的时间

    String orderUserName;//DaoRepairOrderUser	VarChar(32)	运营人员姓名	NA
    String orderUserMobile;//	DaoRepairOrderUser	VarChar(32)	运营人员手机号	NA

    String houseAddress;// staticInfo 房屋地址 NA

    long modifiedServiceStartTime;//  开始接单时长
    long modifiedServiceEndTime;//  结束接单时长
    /**
     * Compared in equals, so two copies of the same order holding different systemTime values are
     * unequal even when everything else matches.
     */
    long systemTime;


    String contactUserName;//	客户联系人姓名	给业主打电话要显示姓名
    String productName;//			红砖，等品类名称
    int isExamineRepair;// 是否需要验收

    /**
     * Not compared in equals, unlike finishTime, which is.
     */
    long completeTime;// 对应售后服务完成时间,已完成的工单放到接近完成时间的逻辑顶部

    String wuInfo;//	五位数字，  4  2  4  2  2  4-2-4 2 2


    /**
     * Latitude and longitude are kept as Strings and must be parsed before any arithmetic;
     * houseGaodeLat and houseGaodeLng further down are a separate pair not synced with these.
     */
    String houseLat;//	纬度
    String houseLng;//	经度

    List<String> productNameList;

    private long moveStartTime;//搬家时间

    private String moveOutDetailAddress;//搬出地址
    private String moveInDetailAddress; // 搬入地址

    /**
     * Reads 0.0 until set; movePrice beside it is a String, so no numeric value is derived from
     * the distance here.
     */
    private double estimatedDistance; //预估里程（公里）
    private String movePrice; // 价格按公里数算 显示约100元


    private String customerRequestRemark;//用户要求

    /**
     * The setter stores any int; nothing here ties it to immediatelyQuotationType or
     * estimatedQuotationTime.
     */
    private int quotationType;//即时报价类型；0:非即时报价；1：即时报价倒计时；2：重新报价；3：即时报价结果查询中；',

    private int immediatelyQuotationType; //	服务项目是否为即时报价,1:是,0:否    详情中的字段

    private long estimatedQuotationTime; // 即时报价预计时间（毫秒时间戳）

    private long orderCreateTime;//订单创建时间(毫秒时间戳)

    int serviceOrderType;//服务单类型 0:普通服务单 1:取衣服服务单 2:送衣服服务单 3:取送衣服服务单',

    /**
     * Boxed Integer that stays null when unset; comparing the getter result with an int
     * auto-unboxes it and throws NullPointerException in that case. isMasterUnit below behaves the
     * same.
     */
    private Integer isMasterProfessional;//是否负责工长 0：否 1：是

    private Integer isMasterUnit;//是否有企业职能 0：否 1：是

    /**
     * Both tag lists are stored and returned as the same object, without copying.
     */
    List<SkillTagListBean> skillTagList;//技能标签
    List<RemindTagsBean> remindTagList;//提醒标签
    /**
     * Boxed like isMasterProfessional, so it may be null; iotOrderDetailUrl is stored with no URL
     * check.
     */
    Integer iotOrder;
    String iotOrderDetailUrl;

    //复杂家装
    /**
     * "合同" 、"确认测量、签合同"、
     * "签合同"、 、、
     * "请完善需求" 、"量房报价"、
     * "合同" 、"送交设计"、
     * "合作"、"请修改方案"、
     * 设计"、"变更交底"、
     * 3:已确认,服务中－量房，半款已支付，已量房测量，无需{确认测量、签合同}；已预约到访，全款已支付，跳过量房-直接进入签合同；
     */
    String contactStatusDesc;
    String leaseStatusDesc; // 签约后变为 签约后新增内容
    /**
     * Both colour values are raw strings; nothing in this class parses or validates them.
     */
    String contactStatusBgShowColor;
    String contactStatusFontShowColor;

    /**
     * 门禁密码按钮显示文案
     */
    private String showGetDoorPwd;
    private String showDoorPwdText;
    /**
     * 申请门禁密码按钮文字
     */
    private String applyButtonText;

    /**
     * 电话闪拨号码
     */
    private String managerPhone;

    /**
     * 联系方式提示文字
     */
    private String changeAppointmentTip;

    /**
     * Same TextInfoBean type that ApplyPwdBean.ApplyJson carries; null until set.
     */
    TextInfoBean textInfo;

    private boolean sameAddrFlag;//是否同地址

    /**
     * 以单数形式服务中的到访提示
     */
    private String tips;

    /**
     * Public and also behind plain accessors, so reading or writing it either way has the same
     * effect.
     */
    public String serviceTimeTypeTip;//服务时间段转换为打单员规定范围，比如 9-21时

    /**
     * 存在于 提报订单
     */
    public int tradeOrderType; //交易单类型 1：线上销售线索 2：线下销售线索
    /**
     * An int rather than a boolean; getCanShowCancelBtn returns it raw, so callers decide which
     * values mean the button is shown.
     */
    public int canShowCancelBtn;// 是否允许展示放弃报价按钮

    /**
     * Reads position, declared a few lines below; Java lets methods use a field declared later in
     * the class.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Not compared in equals or hashed, so setting it never changes whether two beans match.
     */
    int position; //本地添加  area maintain cleaning 收到通知传给adapter进行更新item
    /**
     * Compared in equals, although copy() does not carry it over.
     */
    long visitTimeout;

    public long getVisitTimeout() {
        return visitTimeout;
    }

    public void setVisitTimeout(long visitTimeout) {
        this.visitTimeout = visitTimeout;
    }

    public List<RemindTagsBean> getRemindTagList() {
        return remindTagList;
    }

    public void setRemindTagList(List<RemindTagsBean> remindTagList) {
        this.remindTagList = remindTagList;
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
     * status is compared in equals but not hashed, so changing it alters equality while the hash
     * stays the same.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public int getStatus() {
        return status;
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

    /**
     * Returns the raw string as stored; no JSON parsing happens in this class.
     */
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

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

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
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

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * bizType is declared just after these accessors and is compared in equals.
     */
    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    int bizType;//App定义的一个值，用来传给详情，用于详情获取不同的业务

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getBizCircleName() {
        return bizCircleName;
    }

    public void setBizCircleName(String bizCircleName) {
        this.bizCircleName = bizCircleName;
    }

    public int getBizCircleId() {
        return bizCircleId;
    }

    public void setBizCircleId(int bizCircleId) {
        this.bizCircleId = bizCircleId;
    }

    public String getOrderContactsName() {
        return orderContactsName;
    }

    public void setOrderContactsName(String orderContactsName) {
        this.orderContactsName = orderContactsName;
    }

    public int getAllowDoorPwd() {
        return allowDoorPwd;
    }

    public void setAllowDoorPwd(int allowDoorPwd) {
        this.allowDoorPwd = allowDoorPwd;
    }

    /**
     * Returns null when unset, so callers must handle null before comparing with a number.
     */
    public Integer getIsMasterProfessional() {
        return isMasterProfessional;
    }

    public void setIsMasterProfessional(Integer isMasterProfessional) {
        this.isMasterProfessional = isMasterProfessional;
    }

    public Integer getIsMasterUnit() {
        return isMasterUnit;
    }

    public void setIsMasterUnit(Integer isMasterUnit) {
        this.isMasterUnit = isMasterUnit;
    }

    public long getMoveStartTime() {
        return moveStartTime;
    }

    public void setMoveStartTime(long moveStartTime) {
        this.moveStartTime = moveStartTime;
    }

    public String getMoveOutDetailAddress() {
        return moveOutDetailAddress;
    }

    public void setMoveOutDetailAddress(String moveOutDetailAddress) {
        this.moveOutDetailAddress = moveOutDetailAddress;
    }

    public String getMoveInDetailAddress() {
        return moveInDetailAddress;
    }

    public void setMoveInDetailAddress(String moveInDetailAddress) {
        this.moveInDetailAddress = moveInDetailAddress;
    }

    public double getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(double estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    public String getMovePrice() {
        return movePrice;
    }

    public void setMovePrice(String movePrice) {
        this.movePrice = movePrice;
    }



    public String getCustomerRequestRemark() {
        return customerRequestRemark;
    }

    public void setCustomerRequestRemark(String customerRequestRemark) {
        this.customerRequestRemark = customerRequestRemark;
    }

    public int getQuotationType() {
        return quotationType;
    }

    public void setQuotationType(int quotationType) {
        this.quotationType = quotationType;
    }


    public int getImmediatelyQuotationType() {
        return immediatelyQuotationType;
    }

    public void setImmediatelyQuotationType(int immediatelyQuotationType) {
        this.immediatelyQuotationType = immediatelyQuotationType;
    }

    public long getEstimatedQuotationTime() {
        return estimatedQuotationTime;
    }

    public void setEstimatedQuotationTime(long estimatedQuotationTime) {
        this.estimatedQuotationTime = estimatedQuotationTime;
    }

    public long getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(long orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    /**
     * Overwrites only address, status, serviceStartTime and serviceEndTime with newBean's values
     * and leaves every other field as it was. Example: this bean has status 1, remark "a" and
     * subStatus 3, newBean has status 2, remark "b" and subStatus 4; afterwards status is 2 while
     * remark is still "a" and subStatus still 3, so the two can remain unequal under equals.
     */
    public void copy(FeedBean newBean) {
        // Reads newBean.address directly, so a null newBean throws NullPointerException here
        // before anything is changed.
        this.setAddress(newBean.address);

        this.setStatus(newBean.getStatus());

        // Start and end are copied as a pair, so after copy() both ends of the time window come
        // from the same source bean.
        this.setServiceStartTime(newBean.getServiceStartTime());
        this.setServiceEndTime(newBean.getServiceEndTime());
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getDispatchUnitType() {
        return dispatchUnitType;
    }

    public void setDispatchUnitType(int dispatchUnitType) {
        this.dispatchUnitType = dispatchUnitType;
    }

    public int getAssistantSignStatus() {
        return assistantSignStatus;
    }

    public void setAssistantSignStatus(int assistantSignStatus) {
        this.assistantSignStatus = assistantSignStatus;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public String getWuInfo() {
        return wuInfo;
    }

    public void setWuInfo(String wuInfo) {
        this.wuInfo = wuInfo;
    }

    public int getTimeoutRemain() {
        return timeoutRemain;
    }

    public void setTimeoutRemain(int timeoutRemain) {
        this.timeoutRemain = timeoutRemain;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getCountDownMode() {
        return countDownMode;
    }

    public void setCountDownMode(int countDownMode) {
        this.countDownMode = countDownMode;
    }

    public List<String> getRemarkDescList() {
        return remarkDescList;
    }

    public void setRemarkDescList(List<String> remarkDescList) {
        this.remarkDescList = remarkDescList;
    }

    public String getOrderUserName() {
        return orderUserName;
    }

    public void setOrderUserName(String orderUserName) {
        this.orderUserName = orderUserName;
    }

    public String getOrderUserMobile() {
        return orderUserMobile;
    }

    public void setOrderUserMobile(String orderUserMobile) {
        this.orderUserMobile = orderUserMobile;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public void setHouseAddress(String houseAddress) {
        this.houseAddress = houseAddress;
    }

    public long getModifiedServiceStartTime() {
        return modifiedServiceStartTime;
    }

    public void setModifiedServiceStartTime(long modifiedServiceStartTime) {
        this.modifiedServiceStartTime = modifiedServiceStartTime;
    }

    public long getModifiedServiceEndTime() {
        return modifiedServiceEndTime;
    }

    public void setModifiedServiceEndTime(long modifiedServiceEndTime) {
        this.modifiedServiceEndTime = modifiedServiceEndTime;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public void setContactUserName(String contactUserName) {
        this.contactUserName = contactUserName;
    }

    public String getHouseLat() {
        return houseLat;
    }

    public void setHouseLat(String houseLat) {
        this.houseLat = houseLat;
    }

    public String getHouseLng() {
        return houseLng;
    }

    public void setHouseLng(String houseLng) {
        this.houseLng = houseLng;
    }

    /**
     * Returns the stored list itself, null if never set.
     */
    public List<String> getProductNameList() {
        return productNameList;
    }

    public void setProductNameList(List<String> productNameList) {
        this.productNameList = productNameList;
    }

    public long getActualReceiveClothTime() {
        return actualReceiveClothTime;
    }

    public void setActualReceiveClothTime(long actualReceiveClothTime) {
        this.actualReceiveClothTime = actualReceiveClothTime;
    }

    /**
     * A second coordinate pair held as Strings, independent of houseLat and houseLng.
     */
    String houseGaodeLat;
    String houseGaodeLng;

    public String getHouseGaodeLat() {
        return houseGaodeLat;
    }

    public void setHouseGaodeLat(String houseGaodeLat) {
        this.houseGaodeLat = houseGaodeLat;
    }

    public String getHouseGaodeLng() {
        return houseGaodeLng;
    }

    public void setHouseGaodeLng(String houseGaodeLng) {
        this.houseGaodeLng = houseGaodeLng;
    }

    public int getServiceOrderType() {
        return serviceOrderType;
    }

    public void setServiceOrderType(int serviceOrderType) {
        this.serviceOrderType = serviceOrderType;
    }

    public List<SkillTagListBean> getSkillTagList() {
        return skillTagList;
    }

    public void setSkillTagList(List<SkillTagListBean> skillTagList) {
        this.skillTagList = skillTagList;
    }

    public void setIotOrder(Integer iotOrder) {
        this.iotOrder = iotOrder;
    }

    /**
     * May return null; unboxing it to int without a check throws NullPointerException.
     */
    public Integer getIotOrder() {
        return iotOrder;
    }

    public void setIotOrderDetailUrl(String iotOrderDetailUrl) {
        this.iotOrderDetailUrl = iotOrderDetailUrl;
    }

    public String getIotOrderDetailUrl() {
        return iotOrderDetailUrl;
    }

    /**
     * Returns true only when all 23 listed fields match; fields left out, such as orderId,
     * orderCode, statusCode, position and countDown, never affect the result. Example: two beans
     * with the same serviceOrderCode and name but status 1 and 2 share a hash yet are unequal,
     * while two that differ only in orderId are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() comparison means an instance of a subclass never equals a plain FeedBean,
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        FeedBean feedBean = (FeedBean) o;
        // Objects.equals counts two nulls as equal, so beans with null serviceOrderCode, name or
        // address on both sides can still match.
        return Objects.equals(this.serviceOrderCode, feedBean.serviceOrderCode) &&
                Objects.equals(serviceCode, feedBean.serviceCode) &&
                Objects.equals(serviceName, feedBean.serviceName) &&
                bizType == feedBean.bizType &&//	App定义的一个值，用来传给详情，用于详情获取不同的业务
                isUrgentOrder == feedBean.isUrgentOrder &&
                status == feedBean.status &&
                dispatchTime == feedBean.dispatchTime &&
                serviceStartTime == feedBean.serviceStartTime &&
                serviceEndTime == feedBean.serviceEndTime &&
                finishTime == feedBean.finishTime &&
                bizCircleId == feedBean.bizCircleId &&  //订单所在商圈ID
                systemTime == feedBean.systemTime &&

                visitTimeout == feedBean.visitTimeout &&

                subStatus == feedBean.subStatus &&
                isExamineRepair == feedBean.isExamineRepair &&

                Objects.equals(name, feedBean.name) && // 用户昵称
                Objects.equals(contactMobile, feedBean.contactMobile) && //联系人手机
                Objects.equals(roleName, feedBean.roleName) &&
                Objects.equals(contactName, feedBean.contactName) &&
                Objects.equals(bizCircleName, feedBean.bizCircleName) &&//订单所在商圈名称
                Objects.equals(address, feedBean.address) &&
                Objects.equals(remark, feedBean.remark) &&
                Objects.equals(orderContactsName, feedBean.orderContactsName);
    }

    /**
     * Uses only serviceOrderCode and name, both of which equals requires to match, so equal beans
     * always hash alike; beans for the same order that differ in other fields land in one bucket
     * and are told apart by equals.
     */
    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so a bean with neither field set still hashes without error.
        return Objects.hash(serviceOrderCode, name);
    }


    //复杂家装
    /**
     * "合同" 、"确认测量、签合同"、
     * "签合同"、 、、
     * "请完善需求" 、"量房报价"、
     * "合同" 、"送交设计"、
     * "合作"、"请修改方案"、
     * 设计"、"变更交底"、
     * 3:已确认,服务中－量房，半款已支付，已量房测量，无需{确认测量、签合同}；已预约到访，全款已支付，跳过量房-直接进入签合同；
     */
    public void setContactStatusDesc(String contactStatusDesc) {
        // Stores any string as given; nothing checks it against the values listed above.
        this.contactStatusDesc = contactStatusDesc;
    }

    public String getContactStatusDesc() {
        return contactStatusDesc;
    }

    public void setContactStatusBgShowColor(String contactStatusBgShowColor) {
        this.contactStatusBgShowColor = contactStatusBgShowColor;
    }

    public String getContactStatusBgShowColor() {
        return contactStatusBgShowColor;
    }

    public void setContactStatusFontShowColor(String contactStatusFontShowColor) {
        this.contactStatusFontShowColor = contactStatusFontShowColor;
    }

    public String getContactStatusFontShowColor() {
        return contactStatusFontShowColor;
    }

    public void setLeaseStatusDesc(String leaseStatusDesc) {
        this.leaseStatusDesc = leaseStatusDesc;
    }

    public String getLeaseStatusDesc() {
        return leaseStatusDesc;
    }

    /**
     * Writes showGetDoorPwd; the separate showDoorPwdText is set by setShowDoorPwdText below.
     */
    public void setShowGetDoorPwd(String doorPwd) {
        this.showGetDoorPwd = doorPwd;
    }

    public String getShowGetDoorPwd() {
        return showGetDoorPwd;
    }

    public void setShowDoorPwdText(String showDoorPwd) {
        this.showDoorPwdText = showDoorPwd;
    }

    public String getShowDoorPwdText() {
        return showDoorPwdText;
    }

    public void setApplyButtonText(String applyButtonText) {
        this.applyButtonText = applyButtonText;
    }

    public String getApplyButtonText() {
        return applyButtonText;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public void setChangeAppointmentTip(String changeAppointmentTip) {
        this.changeAppointmentTip = changeAppointmentTip;
    }

    public String getChangeAppointmentTip() {
        return changeAppointmentTip;
    }

    public TextInfoBean getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(TextInfoBean textInfo) {
        this.textInfo = textInfo;
    }

    /**
     * False until set, since the field is a primitive boolean.
     */
    public boolean getSameAddrFlag() {
        return sameAddrFlag;
    }

    public void setSameAddrFlag(boolean sameAddrFlag) {
        this.sameAddrFlag = sameAddrFlag;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getServiceTimeTypeTip() {
        return serviceTimeTypeTip;
    }

    public void setServiceTimeTypeTip(String serviceTimeTypeTip) {
        this.serviceTimeTypeTip = serviceTimeTypeTip;
    }




    /**
     * Calls equals on the literal, so a null serviceCode gives false instead of throwing; only the
     * exact string "10003" matches, with no trimming.
     */
    public boolean isMaintainServiceCode(){
        return "10003".equals(serviceCode);
    }


    /**
     * Same null-safe exact match as isMaintainServiceCode, against "10002".
     */
    public boolean isCleaningServiceCode(){
        return "10002".equals(serviceCode);
    }

    /**
     * Same exact, null-safe match, against "10020"; since the three literals differ, at most one
     * of these helpers is true for a given serviceCode.
     */
    public boolean isMeiZuServiceCode(){
        return "10020".equals(serviceCode);
    }

    public int getTradeOrderType() {
        return tradeOrderType;
    }

    public void setTradeOrderType(int tradeOrderType) {
        this.tradeOrderType = tradeOrderType;
    }

    public int getCanShowCancelBtn() {
        return canShowCancelBtn;
    }

    public void setCanShowCancelBtn(int canShowCancelBtn) {
        this.canShowCancelBtn = canShowCancelBtn;
    }
}
