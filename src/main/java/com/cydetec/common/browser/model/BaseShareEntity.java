package com.cydetec.common.browser.model;

/**
 * What a page shares (set by the page through actionShareInNative, or made from its title and url).
 */
public class BaseShareEntity {
    private String title;
    private String description;
    private String webUrl;
    private String imageUrl;
    private String imageData;
    private String shareSuccessUrl;
    private String miniProgramId;
    private String miniProgramPath;
    private String smsContent;
    private String requestUrl;
    private String shareType;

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

    public String getShareSuccessUrl() {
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

    public String getShareType() {
        return shareType;
    }
}
