package com.cydetec.common.dig.refer.page;

import java.util.Map;

/**
 * Set by the app (PageClient.setParamsCallBack) to give the scene ids ("sceneId",
 * "parentSceneId") of outgoing events.
 */
public interface ParamsCallBack {
    Map<String, String> getParams();
}
