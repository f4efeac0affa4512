package com.cydetec.sdk.analytics;

/**
 * R文件重写。
 */
public final class R {
    private R(){}

    public static final class id {
        private id(){}

        /**
         * 当前Activity下，View所包裹的数据
         */
        public static final int analytics_sdk_event_extra = 0x7f09005d;

        /**
         * 曝光埋点，TrackerFrameLayout所持有的标记
         */
        public static final int analytics_sdk_tracker_frame_layout = 0x7f09005e;

        /**
         * 曝光埋点，ScrollView所对应的TrackerFrameLayout所持有的标记
         */
        public static final int analytics_sdk_view_associated_id = 0x7f09005f;


        /**
         * RecyclerView item view item part id.
         */
        public static final int analytics_sdk_view_item_id = 0x7f090060;
    }
}
