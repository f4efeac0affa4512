/*
 * Serializable holder for the outcome of a page action: each outcome is its own field, mostly
 * strings used as flags, plus a few int type codes and long times. Three constructors fill it: a
 * full one that sets every field, one that sets only the refresh, action and status fields, and
 * one that sets refresh and a message. Every field then has a plain getter and setter. The two
 * static helpers give null-safe checks of string values.
 */
package com.prirevio.m_servicer.bean;

import java.io.Serializable;

/**
 * Fields are package-private, so same-package code can read them without the getters. Any field
 * the chosen constructor does not set stays null, 0 or 0L.
 */
public class PageCallbackBean implements Serializable {
    /**
     * 刷新主页面
     */
    String refreshPage;
    /**
     * 按钮操作类型
     */
    String buttonAction;
    /**
     * 按钮操作状态
     */
    String status;

    /**
     * 接单状态
     */
    String acceptSuccess;
    /**
     * Like the other *Success fields, this is a String, not a boolean. isTrue treats only "1" as
     * set, so null, "0" or "true" all read as false.
     */
    String chargeBackSuccess;

    /**
     * Set only by the full constructor or its setter; the two shorter constructors leave it null.
     */
    String signInSuccess;

    /**
     * hangUpSuccess and cancelHangUpSuccess are separate fields, so both can hold a value at once;
     * nothing here keeps them exclusive.
     */
    String hangUpSuccess;
    String cancelHangUpSuccess;
    /**
     * 改期状态
     */
    String changeTimeSuccess;

    /**
     * 完工状态
     */
    String finishSuccess;
    /**
     * A String flag like its neighbours; the full constructor takes it right after finishSuccess.
     */
    String confirmRepairSuccess;

    String finishTag;

    String serviceOrderCode;
    /**
     * 来自那个页面
     */
    String from;


    /**
     * 原始时间段开始时间
     */
    String originalStartTime;
    /**
     * This field is declared between the two original time fields, but the full constructor takes
     * it after originalEndTime. Match arguments to the parameter list, not to this declaration
     * order.
     */
    String serviceCode;

    /**
     * 原始时间段结束时间
     */
    String originalEndTime;

    /**
     * 备注
     */
    String mark;

    /**
     * 错误提示信息
     */
    String msg;

    /**
     * 关闭出勤页面
     */
    String closeAttendancePage;

    /**
     * 提示-确认签出
     */
    String confirmSignOut;
    /**
     * 提示-确认移动
     */
    String confirmMove;
    /**
     * confirmPeople and confirmTransport are Strings like the other confirm* fields, and the full
     * constructor takes them between confirmMove and confirmUnload.
     */
    String confirmPeople;
    String confirmTransport;
    /**
     * 提示-确认卸货
     */
    String confirmUnload;
    /**
     * An int code that the shorter constructors leave at 0, so an explicit 0 cannot be told apart
     * from an unset value.
     */
    int quotationType;
    /**
     * A long that stays 0L unless the full constructor or the setter writes it.
     */
    long estimatedQuotationTime;
    /**
     * quoted is a String, unlike the int quotationType beside it, so it can be checked with
     * isTrue.
     */
    String quoted;
    /**
     * “立即报价”按钮的展示类型
     */
    int immediatelyQuotationType;
    /**
     * 洗衣确认收衣
     */
    String washConfirmTake;

    /**
     * washChangeStartTime and washChangeEndTime are longs, while originalStartTime and
     * originalEndTime are Strings, so the two time ranges cannot be compared without converting
     * one side.
     */
    long washChangeStartTime;
    long washChangeEndTime;
    /**
     * 洗衣备注是否展示
     */
    String washRemarkAdd;
    /**
     * 洗衣备注
     */
    String washRemarkContent;
    /**
     * 洗衣打标
     */
    String washTagStatus;

    /**
     * The shop fields mirror the wash fields one for one: tag status, change start and end times,
     * a remark flag and remark content. Each group also has one extra field: washConfirmTake on
     * the wash side and shopServiceComplete on the shop side.
     */
    String shopTagStatus;
    /**
     * 门店变更上门开始时间
     */
    long shopChangeStartTime;
    /**
     * 门店变更上门结束时间
     */
    long shopChangeEndTime;
    /**
     * 门店备注是否展示
     */
    String shopRemarkAdd;
    /**
     * 门店备注
     */
    String shopRemarkContent;
    /**
     * 门店是否完工
     */
    String shopServiceComplete;


    /**
     * Takes all 41 fields in one call and assigns each one. Many adjacent parameters are Strings,
     * so swapping two arguments still compiles. The parameter order also differs from the field
     * declarations: from is 4th, and serviceCode comes after originalEndTime. For example, new
     * PageCallbackBean("1", action, status, "details", ...) sets refreshPage to "1" and from to
     * "details".
     */
    public PageCallbackBean(String refreshPage, String buttonAction, String status, String from, String acceptSuccess,
                            String chargeBackSuccess, String signInSuccess, String hangUpSuccess,
                            String cancelHangUpSuccess, String changeTimeSuccess, String finishSuccess,
                            String confirmRepairSuccess, String finishTag, String serviceOrderCode,
                            String originalStartTime, String originalEndTime, String serviceCode, String mark,
                            String msg, String closeAttendancePage, String confirmSignOut, String confirmMove,
                            String confirmPeople, String confirmTransport, String confirmUnload,
                            int quotationType, long estimatedQuotationTime, String quoted,
                            int immediatelyQuotationType, String washConfirmTake,
                            long washChangeStartTime, long washChangeEndTime, String washRemarkAdd,
                            String washRemarkContent, String washTagStatus, String shopTagStatus,
                            long shopChangeStartTime, long shopChangeEndTime, String shopRemarkAdd,
                            String shopRemarkContent, String shopServiceComplete) {

        // The shop and wash fields are assigned before the rest. This order has no effect, because
        // each statement writes a different field.
        this.shopTagStatus = shopTagStatus;
        this.shopChangeStartTime = shopChangeStartTime;
        this.shopChangeEndTime = shopChangeEndTime;
        this.shopRemarkAdd = shopRemarkAdd;
        this.shopRemarkContent = shopRemarkContent;
        this.shopServiceComplete = shopServiceComplete;
        this.washConfirmTake = washConfirmTake;
        this.washChangeStartTime = washChangeStartTime;
        this.washChangeEndTime = washChangeEndTime;
        this.washRemarkAdd = washRemarkAdd;
        this.washRemarkContent = washRemarkContent;
        this.washTagStatus = washTagStatus;
        this.refreshPage = refreshPage;
        this.buttonAction = buttonAction;
        this.status = status;
        this.from = from;
        this.acceptSuccess = acceptSuccess;
        this.chargeBackSuccess = chargeBackSuccess;
        this.signInSuccess = signInSuccess;
        this.hangUpSuccess = hangUpSuccess;
        this.cancelHangUpSuccess = cancelHangUpSuccess;
        this.changeTimeSuccess = changeTimeSuccess;
        this.finishSuccess = finishSuccess;
        this.confirmRepairSuccess = confirmRepairSuccess;
        this.finishTag = finishTag;
        this.serviceOrderCode = serviceOrderCode;
        this.originalStartTime = originalStartTime;
        this.originalEndTime = originalEndTime;
        this.serviceCode = serviceCode;
        this.mark = mark;
        this.msg = msg;
        this.closeAttendancePage = closeAttendancePage;
        this.confirmSignOut = confirmSignOut;
        this.confirmMove = confirmMove;
        this.confirmPeople = confirmPeople;
        this.confirmTransport = confirmTransport;
        this.confirmUnload = confirmUnload;
        this.quotationType = quotationType;
        this.estimatedQuotationTime = estimatedQuotationTime;
        this.quoted = quoted;
        this.immediatelyQuotationType = immediatelyQuotationType;
    }

    /**
     * msg is set by the full constructor or the two-argument one; the three-argument constructor
     * leaves it null.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getServiceOrderCode() {
        return serviceOrderCode;
    }

    public void setServiceOrderCode(String serviceOrderCode) {
        this.serviceOrderCode = serviceOrderCode;
    }

    public String getCloseAttendancePage() {
        return closeAttendancePage;
    }

    public void setCloseAttendancePage(String closeAttendancePage) {
        this.closeAttendancePage = closeAttendancePage;
    }

    public String getOriginalStartTime() {
        return originalStartTime;
    }

    public void setOriginalStartTime(String originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    public String getOriginalEndTime() {
        return originalEndTime;
    }

    public void setOriginalEndTime(String originalEndTime) {
        this.originalEndTime = originalEndTime;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * Leaves every other field at its default: Strings are null, ints 0 and longs 0L. As a result,
     * isTrue on any success flag returns false.
     */
    public PageCallbackBean(String refreshPage, String buttonAction, String status) {
        this.refreshPage = refreshPage;
        this.buttonAction = buttonAction;
        this.status = status;
    }

    /**
     * Sets only refreshPage and msg. It takes two parameters where the action/status constructor
     * takes three, so the two stay distinct even though all the parameters are Strings.
     */
    public PageCallbackBean(String refreshPage, String msg) {
        this.refreshPage = refreshPage;
        this.msg = msg;
    }

    public String getRefreshPage() {
        return refreshPage;
    }

    public void setRefreshPage(String refreshPage) {
        this.refreshPage = refreshPage;
    }

    public String getButtonAction() {
        return buttonAction;
    }

    public void setButtonAction(String buttonAction) {
        this.buttonAction = buttonAction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAcceptSuccess() {
        return acceptSuccess;
    }

    public void setAcceptSuccess(String acceptSuccess) {
        this.acceptSuccess = acceptSuccess;
    }

    public String getHangUpSuccess() {
        return hangUpSuccess;
    }

    public void setHangUpSuccess(String hangUpSuccess) {
        this.hangUpSuccess = hangUpSuccess;
    }

    public String getChangeTimeSuccess() {
        return changeTimeSuccess;
    }

    public void setChangeTimeSuccess(String changeTimeSuccess) {
        this.changeTimeSuccess = changeTimeSuccess;
    }

    public String getFinishSuccess() {
        return finishSuccess;
    }

    public void setFinishSuccess(String finishSuccess) {
        this.finishSuccess = finishSuccess;
    }

    public String getSignInSuccess() {
        return signInSuccess;
    }

    public void setSignInSuccess(String signInSuccess) {
        this.signInSuccess = signInSuccess;
    }

    public String getChargeBackSuccess() {
        return chargeBackSuccess;
    }

    public void setChargeBackSuccess(String chargeBackSuccess) {
        this.chargeBackSuccess = chargeBackSuccess;
    }

    public String getCancelHangUpSuccess() {
        return cancelHangUpSuccess;
    }

    public void setCancelHangUpSuccess(String cancelHangUpSuccess) {
        this.cancelHangUpSuccess = cancelHangUpSuccess;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getConfirmRepairSuccess() {
        return confirmRepairSuccess;
    }

    public void setConfirmRepairSuccess(String confirmRepairSuccess) {
        this.confirmRepairSuccess = confirmRepairSuccess;
    }

    public String getFinishTag() {
        return finishTag;
    }

    public void setFinishTag(String finishTag) {
        this.finishTag = finishTag;
    }

    /**
     * A null-safe exact match: returns true only when value is the one-character string "1".
     * Traces: null gives false without calling equals, "1" gives true, and "01", " 1" and "true"
     * give false. It is static, so it accepts any field value, for example
     * isTrue(bean.getFinishSuccess()).
     */
    public static boolean isTrue(String value) {
        return value != null && value.equals("1");
    }

    /**
     * The same null-safe exact match as isTrue, against "details". The comparison is
     * case-sensitive, so "Details" returns false, and null returns false.
     */
    public static boolean isFromDetails(String value) {
        return value != null && value.equals("details");
    }

    /**
     * from is the fourth constructor argument, right after status, although the field is declared
     * much later.
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getConfirmSignOut() {
        return confirmSignOut;
    }

    public void setConfirmSignOut(String confirmSignOut) {
        this.confirmSignOut = confirmSignOut;
    }

    public String getConfirmMove() {
        return confirmMove;
    }

    public void setConfirmMove(String confirmMove) {
        this.confirmMove = confirmMove;
    }

    public String getConfirmPeople() {
        return confirmPeople;
    }

    public void setConfirmPeople(String confirmPeople) {
        this.confirmPeople = confirmPeople;
    }

    public String getConfirmTransport() {
        return confirmTransport;
    }

    public void setConfirmTransport(String confirmTransport) {
        this.confirmTransport = confirmTransport;
    }

    public String getConfirmUnload() {
        return confirmUnload;
    }

    public void setConfirmUnload(String confirmUnload) {
        this.confirmUnload = confirmUnload;
    }

    public int getQuotationType() {
        return quotationType;
    }

    public void setQuotationType(int quotationType) {
        this.quotationType = quotationType;
    }

    public long getEstimatedQuotationTime() {
        return estimatedQuotationTime;
    }

    public void setEstimatedQuotationTime(long estimatedQuotationTime) {
        this.estimatedQuotationTime = estimatedQuotationTime;
    }

    public String getQuoted() {
        return quoted;
    }

    public void setQuoted(String quoted) {
        this.quoted = quoted;
    }

    public int getImmediatelyQuotationType() {
        return immediatelyQuotationType;
    }

    public void setImmediatelyQuotationType(int immediatelyQuotationType) {
        this.immediatelyQuotationType = immediatelyQuotationType;
    }

    public String getWashConfirmTake() {
        return washConfirmTake;
    }

    public void setWashConfirmTake(String washConfirmTake) {
        this.washConfirmTake = washConfirmTake;
    }

    public long getWashChangeStartTime() {
        return washChangeStartTime;
    }

    public void setWashChangeStartTime(long washChangeStartTime) {
        this.washChangeStartTime = washChangeStartTime;
    }

    public long getWashChangeEndTime() {
        return washChangeEndTime;
    }

    public void setWashChangeEndTime(long washChangeEndTime) {
        this.washChangeEndTime = washChangeEndTime;
    }

    public String getWashRemarkAdd() {
        return washRemarkAdd;
    }

    public void setWashRemarkAdd(String washRemarkAdd) {
        this.washRemarkAdd = washRemarkAdd;
    }

    public String getWashRemarkContent() {
        return washRemarkContent;
    }

    public void setWashRemarkContent(String washRemarkContent) {
        this.washRemarkContent = washRemarkContent;
    }

    public String getWashTagStatus() {
        return washTagStatus;
    }

    public void setWashTagStatus(String washTagStatus) {
        this.washTagStatus = washTagStatus;
    }

    public String getShopTagStatus() {
        return shopTagStatus;
    }

    public void setShopTagStatus(String shopTagStatus) {
        this.shopTagStatus = shopTagStatus;
    }

    public long getShopChangeStartTime() {
        return shopChangeStartTime;
    }

    public void setShopChangeStartTime(long shopChangeStartTime) {
        this.shopChangeStartTime = shopChangeStartTime;
    }

    public long getShopChangeEndTime() {
        return shopChangeEndTime;
    }

    public void setShopChangeEndTime(long shopChangeEndTime) {
        this.shopChangeEndTime = shopChangeEndTime;
    }

    public String getShopRemarkAdd() {
        return shopRemarkAdd;
    }

    public void setShopRemarkAdd(String shopRemarkAdd) {
        this.shopRemarkAdd = shopRemarkAdd;
    }

    public String getShopRemarkContent() {
        return shopRemarkContent;
    }

    public void setShopRemarkContent(String shopRemarkContent) {
        this.shopRemarkContent = shopRemarkContent;
    }

    public String getShopServiceComplete() {
        return shopServiceComplete;
    }

    /**
     * Like every setter here, it stores the argument without checks. A null or empty string is
     * kept as given, and isTrue then reads it as false.
     */
    public void setShopServiceComplete(String shopServiceComplete) {
        this.shopServiceComplete = shopServiceComplete;
    }
}
