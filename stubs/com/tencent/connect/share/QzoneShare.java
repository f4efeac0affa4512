// Stand-in of the QQ open SDK (com.tencent.connect.share, not served): the keys and values of a
// share to QZone, which Tencent.shareToQzone hands to QQ as intent extras. Only the members the
// project calls.
package com.tencent.connect.share;

public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = QQShare.SHARE_TO_QQ_KEY_TYPE;
    public static final String SHARE_TO_QQ_TITLE = QQShare.SHARE_TO_QQ_TITLE;
    public static final String SHARE_TO_QQ_SUMMARY = QQShare.SHARE_TO_QQ_SUMMARY;
    public static final String SHARE_TO_QQ_TARGET_URL = QQShare.SHARE_TO_QQ_TARGET_URL;
    /** A list of picture urls. */
    public static final String SHARE_TO_QQ_IMAGE_URL = QQShare.SHARE_TO_QQ_IMAGE_URL;

    /** SHARE_TO_QZONE_KEY_TYPE: a page with text and pictures. */
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
