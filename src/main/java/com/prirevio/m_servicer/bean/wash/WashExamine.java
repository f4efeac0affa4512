package com.prirevio.m_servicer.bean.wash;

import com.prirevio.m_servicer.bean.PageBean;

/**
 * One page of the laundry quality tests (quality/query/list).
 */
public class WashExamine extends PageBean<WashExamine.ListBean> {

    public static class ListBean {

        private String qualityTestOrderCode;
        private int count;
        private long createTime;
        private String clothes;

        public String getQualityTestOrderCode() {
            return qualityTestOrderCode;
        }

        public void setQualityTestOrderCode(String qualityTestOrderCode) {
            this.qualityTestOrderCode = qualityTestOrderCode;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getClothes() {
            return clothes;
        }

        public void setClothes(String clothes) {
            this.clothes = clothes;
        }

    }
}
