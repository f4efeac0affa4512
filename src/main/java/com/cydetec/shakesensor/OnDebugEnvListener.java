package com.cydetec.shakesensor;

import java.util.List;

/**
 * The app's server environments for DebugOptionActivity: the choices, the one in use, and
 * setCurrentUri, which ShellActivity calls with the chosen one when the app restarts.
 */
public interface OnDebugEnvListener {

    List<UriBean> getUriList();

    String getCurrentUri();

    void setCurrentUri(String uri);
}
