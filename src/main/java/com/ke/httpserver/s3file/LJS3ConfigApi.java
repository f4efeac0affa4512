package com.ke.httpserver.s3file;

/**
 * Settings of the S3 file uploads: the access key pair, the project, and which server to use.
 */
public interface LJS3ConfigApi {

    String getAK();

    String getSK();

    String getProject();

    boolean isDebug();
}
