package com.cydetec.shakesensor;

public final class R {
	private R() {
	}

	public static final class color {
		public static final int background = 0x7f060023;
		public static final int color_9297A6 = 0x7f06012d;
		public static final int color_ff5722 = 0x7f060198;
		public static final int color_dddddd = 0x7f06016c;
		public static final int color_243238 = 0x7f0600fe;
		public static final int white = 0x7f0602b3;

		private color() {
		}
	}

	public static final class dimen {
		public static final int dimen_100dp = 0x7f0700eb;
		public static final int dimen_15dp = 0x7f0700f1;
		public static final int dimen_50dp = 0x7f07010b;
		public static final int dimen_9dp = 0x7f070113;
		public static final int dimen_10dp = 0x7f0700ec;
		public static final int dimen_30dp = 0x7f070103;
		public static final int dimen_5dp = 0x7f07010d;
		public static final int dimen_2dp = 0x7f070102;
		public static final int textsize_16 = 0x7f0701c0;
		public static final int textsize_18 = 0x7f0701c1;
		public static final int textsize_11 = 0x7f0701bb;
		public static final int textsize_12 = 0x7f0701bc;
		public static final int textsize_14 = 0x7f0701be;

		private dimen() {
		}
	}

	public static final class string {
		public static final int app_name = 0x7f0f001e;

		private string() {
		}
	}

	public static final class layout {
		public static final int activity_debug_options = 0x7f0c001c;
		public static final int debug_option_item = 0x7f0c0192;
		public static final int customer_divider_band_divider = 0x7f0c0191;

		private layout() {
		}
	}

	public static final class id {
		public static final int tv_change_desc = 0x7f0905bc;
		public static final int tv_current_env = 0x7f0905f2;
		public static final int tv_item = 0x7f090625;
		public static final int tv_uri = 0x7f090698;
		public static final int tv_reboot = 0x7f09065b;
		public static final int ll_current_desc = 0x7f0903bd;
		public static final int et_content = 0x7f090248;
		public static final int ll_items = 0x7f0903cd;

		private id() {
		}
	}

	public static final class drawable {
		public static final int bg_rect_solid_ff5722_2dp = 0x7f080064;
		public static final int cursor_layout = 0x7f0801fd;

		private drawable() {
		}
	}

	public static final class style {
		public static final int customer_divider = 0x7f100233;

		private style() {
		}
	}
}
