package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * The user's strong-reminder options: the switches (1 on, 0 off), the frequency strategies of which
 * the one switched on applies, the daily time window ("HH:mm") and an HTML guide to the settings.
 */
public class StrongeRemindOptionBean {
    public int switch_status;
    public int current_conv_switch;
    public List<StrategyBean> strategy;
    public String begin_time;
    public String end_time;
    public String setting_guide;

    public StrongeRemindOptionBean(int switch_status, int current_conv_switch, List<StrategyBean> strategy,
                                   String begin_time, String end_time, String setting_guide) {
        this.switch_status = switch_status;
        this.current_conv_switch = current_conv_switch;
        this.strategy = strategy;
        this.begin_time = begin_time;
        this.end_time = end_time;
        this.setting_guide = setting_guide;
    }

    /** Remind of the first unread message only; the default, so it starts switched on. */
    public static StrategyBean buildFirstStrategy() {
        return new StrategyBean("first", "仅提醒第一条消息", 1);
    }

    /** Remind of every message. */
    public static StrategyBean buildEveryStrategy() {
        return new StrategyBean("every", "每条消息都提醒", 0);
    }

    public static class StrategyBean {
        public String type;
        public String detail;
        public int switch_status;

        public StrategyBean(String type, String detail, int switch_status) {
            this.type = type;
            this.detail = detail;
            this.switch_status = switch_status;
        }
    }
}
