package com.prirevio.m_servicer.bean.wash;

import java.util.List;

/**
 * One page of the laundry quality tests (quality/query/list).
 */
public class WashExamine {

    private List<ListBean> list;
    private int pageNo;
    private int pageSize;
    private int total;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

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
