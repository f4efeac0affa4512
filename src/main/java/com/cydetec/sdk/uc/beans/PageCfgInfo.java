package com.cydetec.sdk.uc.beans;

import android.os.Bundle;

/**
 * A login page: its fragment id (a key of RouteTable) and the arguments its page builder made.
 */
public class PageCfgInfo {
    public String pageId;
    public Bundle cfgInfo;
}
