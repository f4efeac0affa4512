package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.VRNoticeBean;

/**
 * Receives the VR viewing notices of the long link.
 */
public interface NoticeListener {

    void onVRNoticeArrived(VRNoticeBean vrNoticeBean);
}
