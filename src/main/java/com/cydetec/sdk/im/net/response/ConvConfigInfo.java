/*
 * Plain data holder for one conversation's settings (menu list, stick-top, no-disturb and block
 * state, partner user, recall time), with field names matching the JSON keys directly.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class ConvConfigInfo {

    public List<ConvConfigMenuItem> menulist;
    public boolean is_stickytop;
    public boolean is_nodisturb;
    public boolean add_member_switch;
    public boolean is_blocked;
    public List<String> block_reason;
    public boolean hide_agreement_entrance;
    public String set_block_url;
    public ShortUserInfo user_info;
    public long recall_time;
}
