package com.cydetec.sdk.chatui.util;

/** The IM screens' view look-ups: those of the common UI library. */
public class ViewHelper extends com.cydetec.common.ui.utils.ViewHelper {
}
