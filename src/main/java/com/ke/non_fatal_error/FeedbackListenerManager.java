package com.ke.non_fatal_error;

/**
 * 用户反馈附加到非致命错误上报（extras.info.feedbackMsg）的信息。
 * 本应用没有反馈模块提供附加信息，因此为 null，上报中不带 feedbackMsg。
 */
public class FeedbackListenerManager {

    public static String getFeedbackAdditionMsg() {
        return null;
    }
}
