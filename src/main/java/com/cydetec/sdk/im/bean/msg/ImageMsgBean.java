package com.cydetec.sdk.im.bean.msg;

import com.cydetec.sdk.im.net.response.UserSendImageBean;

/**
 * Content of an image message: the uploaded image and its thumbnail, as the upload answered them.
 */
public class ImageMsgBean extends UserSendImageBean {
}
