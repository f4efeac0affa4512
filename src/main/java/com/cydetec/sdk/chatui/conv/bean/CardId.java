/*
 * Declares message card IDs as int constants on a source-retained annotation, so the annotation is
 * dropped at compile time while the constants stay usable; the values run 1 to 17, plus 60.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义消息卡片的ID
 */

@Retention(RetentionPolicy.SOURCE)
public @interface CardId {
    int CARD_ONE = 1;
    int CARD_TWO = 2;
    int CARD_THREE = 3;
    int CARD_FOUR = 4;
    int CARD_FIVE = 5;
    int CARD_SIX = 6;
    int CARD_SEVEN = 7;
    int CARD_EIGHT = 8;
    int CARD_NINE = 9;
    int CARD_TEN = 10;
    int CARD_ELEVEN = 11;
    int CARD_TWELVE = 12;
    int CARD_THIRTEEN = 13;
    int CARD_FOURTEEN = 14;
    int CARD_FIFTEEN = 15;
    int CARD_SIXTEEN = 16;
    int CARD_SEVENTEEN = 17;
    int CARD_SIXTY = 60;
}
