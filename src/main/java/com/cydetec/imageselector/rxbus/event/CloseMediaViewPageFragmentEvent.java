package com.cydetec.imageselector.rxbus.event;

/** The preview page closed after the selection changed there: the grid redraws its checks. */
public class CloseMediaViewPageFragmentEvent {
}
