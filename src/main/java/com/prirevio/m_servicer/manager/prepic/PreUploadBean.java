package com.prirevio.m_servicer.manager.prepic;

/**
 * 图片预上传接口的返回：data 中是图片的上传地址（PUT）和上传后的存储路径
 */
public class PreUploadBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uploadUrl;
        private String path;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public String getPath() {
            return path;
        }
    }
}
