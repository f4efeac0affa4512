package com.prirevio.m_servicer.bean;

import java.util.List;

/**
 * One page of a list the backend answers: its items and the paging numbers.
 */
public class PageBean<T> {

    private List<T> list;
    private int pageNo;
    private int pageSize;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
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

}
