package com.prirevio.m_servicer.manager.prepic;

public interface PreUploadListener {
    public void onSuc(String path);
    public void onError(String orgLoc, String error);
}
