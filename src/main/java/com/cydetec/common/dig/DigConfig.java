package com.cydetec.common.dig;

/**
 * Upload settings of a client: the server type is the full upload URL (it also picks the upload
 * policy, see DigUtils.getUploadPolicyByServerType).
 */
public interface DigConfig {

    String getServerType();

    boolean isPrintLogCat();
}
