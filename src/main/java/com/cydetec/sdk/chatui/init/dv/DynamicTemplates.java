package com.cydetec.sdk.chatui.init.dv;

/**
 * The compiled VirtualView templates of the four built-in universal cards, loaded when the IM opens.
 * Their compiled form is not in the tree, so none ships: each is empty, the loader refuses it, and a
 * card whose template is missing is fetched by DynamicManager like any other.
 */
public class DynamicTemplates {
    public static final byte[] CARD1_BIN = new byte[0];
    public static final byte[] CARD2_BIN = new byte[0];
    public static final byte[] CARD3_BIN = new byte[0];
    public static final byte[] CARD4_BIN = new byte[0];
}
