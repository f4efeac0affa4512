package com.prirevio.m_servicer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The laundry stations the staff member may work for (listWashStationWithRoleByUcid).
 */
public class WashStationBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private long id;
        private String stationName;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

    }
}
