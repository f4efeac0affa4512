package com.cydetec.common.browser.model;

import java.util.List;

/**
 * What a page shares (set by the page through actionShareInNative, or made from its title and url).
 */
public class BaseShareEntity {
    private String title;
    private String description;
    private String webUrl;
    private String imageUrl;
    private String imageData;
    private List<String> shareSuccessUrl;
    private String miniProgramId;
    private String miniProgramPath;
    private String smsContent;
    private String requestUrl;
    private int shareType;

    public BaseShareEntity(String title, String webUrl, String imageUrl, String description) {
        this.title = title;
        this.webUrl = webUrl;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getArticleDescription() {
        return description;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** the image as Base64, when the page shares a picture it drew */
    public String getImageData() {
        return imageData;
    }

    public List<String> getShareSuccessUrl() {
        return shareSuccessUrl;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /** the ShareConstants.ShareType id (1 a picture) */
    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }
}
