package com.prirevio.m_servicer.bean;

/**
 * One page of the laundry storage list (collect/query/list): orders whose clothes are put in store;
 * state 10 all entered, 20 clothes still to enter.
 */
public class WashStorageBean extends PageBean<WashStorageBean.ListBean> {

    public static class ListBean {

        private String orderCode;
        private String contactName;
        private int totalCount;
        private int remainCount;
        private String siNames;
        private long createTime;
        private int state;
        private String stateName;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getRemainCount() {
            return remainCount;
        }

        public void setRemainCount(int remainCount) {
            this.remainCount = remainCount;
        }

        public String getSiNames() {
            return siNames;
        }

        public void setSiNames(String siNames) {
            this.siNames = siNames;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

    }
}
