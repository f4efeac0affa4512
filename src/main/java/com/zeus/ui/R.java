package com.zeus.ui;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int zeus_color_222222 = 0x7f0602bc;
        public static final int zeus_color_66ffffff = 0x7f0602bd;
        public static final int zeus_color_9a222222 = 0x7f0602be;
        public static final int zeus_color_9affffff = 0x7f0602bf;
        public static final int zeus_color_cccccc = 0x7f0602c0;
        public static final int zeus_color_f0f0f0 = 0x7f0602c1;
        public static final int zeus_color_white = 0x7f0602c2;
        public static final int zeus_shallow_theme_color = 0x7f0602c3;

        private color() {
        }
    }

    public static final class drawable {
        public static final int zeus_icon_add = 0x7f080387;
        public static final int zeus_icon_add_deep = 0x7f080388;
        public static final int zeus_icon_close = 0x7f080389;
        public static final int zeus_icon_close_deep = 0x7f08038a;
        public static final int zeus_icon_delete = 0x7f08038b;
        public static final int zeus_icon_delete_deep = 0x7f08038c;
        public static final int zeus_icon_follow = 0x7f08038d;
        public static final int zeus_icon_follow_deep = 0x7f08038e;
        public static final int zeus_icon_follow_finish = 0x7f08038f;
        public static final int zeus_icon_follow_finish_deep = 0x7f080390;
        public static final int zeus_icon_more = 0x7f080391;
        public static final int zeus_icon_more_deep = 0x7f080392;
        public static final int zeus_icon_msg = 0x7f080393;
        public static final int zeus_icon_msg_deep = 0x7f080394;
        public static final int zeus_icon_pin_le = 0x7f080395;
        public static final int zeus_icon_pin_le_deep = 0x7f080396;
        public static final int zeus_icon_popup = 0x7f080397;
        public static final int zeus_icon_return = 0x7f080398;
        public static final int zeus_icon_return_deep = 0x7f080399;
        public static final int zeus_icon_search = 0x7f08039a;
        public static final int zeus_icon_search_deep = 0x7f08039b;
        public static final int zeus_icon_search_litte = 0x7f08039c;
        public static final int zeus_icon_search_litte_deep = 0x7f08039d;
        public static final int zeus_icon_setting = 0x7f08039e;
        public static final int zeus_icon_setting_deep = 0x7f08039f;
        public static final int zeus_icon_share = 0x7f0803a0;
        public static final int zeus_icon_share_deep = 0x7f0803a1;
        public static final int zeus_icon_sug_close = 0x7f0803a2;
        public static final int zeus_icon_sug_deep = 0x7f0803a3;
        public static final int zeus_icon_sug_deep_close = 0x7f0803a4;
        public static final int zeus_icon_sug_deep_open = 0x7f0803a5;
        public static final int zeus_icon_sug_open = 0x7f0803a6;
        public static final int zeus_icon_sug_open_2 = 0x7f0803a7;
        public static final int zeus_search_clear = 0x7f0803a8;
        public static final int zeus_search_clear_deep = 0x7f0803a9;
        public static final int zeus_tab_red_point = 0x7f0803aa;

        private drawable() {
        }
    }

    public static final class id {
        public static final int et_search = 0x7f09024b;
        public static final int img_clear = 0x7f0902dd;
        public static final int indicator_group = 0x7f0902e9;
        public static final int ll_child_left = 0x7f0903b3;
        public static final int ll_child_right = 0x7f0903b4;
        public static final int ll_child_title = 0x7f0903b5;
        public static final int scroll_view = 0x7f0904e7;
        public static final int tab_group = 0x7f090555;
        public static final int tv_item = 0x7f090625;
        /**
         * tab标题
         */
        public static final int tv_tab = 0x7f090680;
        public static final int tv_tips = 0x7f090692;
        public static final int view_line = 0x7f09072e;

        public static final int zeus_recycler_view = 0x7f090750;


        private id() {
        }
    }

    public static final class layout {
        public static final int zeus_common_title_bar_layout = 0x7f0c026d;

        public static final int zeus_indicator_group_layout = 0x7f0c026e;

        public static final int zeus_popup_window_item_layout = 0x7f0c026f;

        public static final int zeus_popup_window_layout = 0x7f0c0270;

        public static final int zeus_search_view = 0x7f0c0271;

        public static final int zeus_tab_view = 0x7f0c0273;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f001e;

        private string() {
        }
    }

    public static final class styleable {
        //公共头部的属性
        public static final int ZeusCommonTitleBar_zeus_sub_title = 0;
        public static final int ZeusCommonTitleBar_zeus_title = 1;
        public static final int[] ZeusCommonTitleBar = {
                attr.zeus_sub_title, attr.zeus_title
        };
        public static final int ZeusFitsWindow_deep_theme = 0;
        public static final int ZeusFitsWindow_fits_System_Windows = 1;
        public static final int[] ZeusFitsWindow = {
                attr.deep_theme, attr.fits_System_Windows
        };
        public static final int ZeusWebViewTitleBar_is_intercept_click_event = 0;
        public static final int ZeusWebViewTitleBar_is_need_close_icon = 1;
        public static final int ZeusWebViewTitleBar_zeus_sub_title = 2;
        public static final int ZeusWebViewTitleBar_zeus_title = 3;
        public static final int[] ZeusWebViewTitleBar = {
                attr.is_intercept_click_event, attr.is_need_close_icon, attr.zeus_sub_title, attr.zeus_title
        };

        private styleable() {
        }
    }

    public static final class attr {
        //控件主题控制
        public static final int deep_theme = 0x7f040180;
        //系统状态栏一致性控制
        public static final int fits_System_Windows = 0x7f0401b9;
        public static final int is_intercept_click_event = 0x7f040222;
        public static final int is_need_close_icon = 0x7f040223;

        //公共头部属性
        public static final int zeus_sub_title = 0x7f0403e3;
        public static final int zeus_title = 0x7f0403e4;

        private attr() {
        }
    }
}
