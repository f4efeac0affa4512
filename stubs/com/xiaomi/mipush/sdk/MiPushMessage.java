package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the MiPush SDK (not served): a message, its notification title and description
 * and the content the sender put in.
 */
public class MiPushMessage implements Serializable {
    private final String mTitle;
    private final String mDescription;
    private final String mContent;

    public MiPushMessage(String title, String description, String content) {
        mTitle = title;
        mDescription = description;
        mContent = content;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getContent() {
        return mContent;
    }
}
