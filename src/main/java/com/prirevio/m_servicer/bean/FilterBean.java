/*
 * Plain data holder for a list of filter items that can nest into a tree.
 */
package com.prirevio.m_servicer.bean;

import java.util.List;

public class FilterBean {

    public List<FilterItemBean> filters;

    public static class FilterItemBean {

        public int id;
        public String type;
        public String name;
        public String key;
        public String value;
        public String startTime;
        public String endTime;

        public boolean isSelected;

        /**
         * Children use the same item type, so the list can nest to any depth.
         */
        public List<FilterItemBean> children;

    }
}
