/*
 * Holds a staff profile: city, business line, names, role codes, ids and contact details. It also
 * carries a bottom-bar entry and a list of entrances, each with a title, icon and scheme.
 */
package com.prirevio.m_servicer.bean;

import java.util.List;

public class StaffInfoBean {

    public ZWBttmBar zwBttmBar;
    public String cityName;
    public String cityCode;
    public String bizLine;

    public List<EntranceList> entranceList;
    public List<String> serviceNames;
    public List<String> roleCodes;
    /**
     * ucid is a String here, while the dispatch units in StaffBean keep it as a long.
     */
    public String ucid;
    public long userCode;
    public String name;
    public String mobile;

    public List<BlackBtn> blackBtn;

    public static class ZWBttmBar {

        public String title;
        public String icon;
        public String entry;
        public String scheme;
    }

    public static class EntranceList {
        public String title;
        public String icon;
        public String scheme;
    }
}
