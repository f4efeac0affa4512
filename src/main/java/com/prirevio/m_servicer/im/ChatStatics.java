package com.prirevio.m_servicer.im;

/**
 * IM state shared by the app's pages: the id of the conversation shown on screen (0 when none),
 * set when a chat page enters and quits, read by the web page to offer "send to IM".
 */
public class ChatStatics {
    public static long sConvId;
}
