package com.prirevio.m_servicer.bean.wash;

import java.util.List;

/**
 * The search conditions of the laundry lists (getWashServiceOrderSearchTagEnum): each tag has a
 * code and a text; the tag with code 4 holds the service start times to choose from (-1 all).
 */
public class WashSerachTag {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int code;
        private String desc;
        private List<TimesBean> times;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<TimesBean> getTimes() {
            return times;
        }

        public void setTimes(List<TimesBean> times) {
            this.times = times;
        }

        public static class TimesBean {

            private Long time;
            private String desc;

            public TimesBean(Long time, String desc) {
                this.time = time;
                this.desc = desc;
            }

            public Long getTime() {
                return time;
            }

            public void setTime(Long time) {
                this.time = time;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
