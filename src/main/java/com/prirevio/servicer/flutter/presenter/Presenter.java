/*
 * Declares the network operations whose replies go back through a Flutter MethodChannel.Result:
 * GET requests, form and JSON posts, image uploads, and cancel for pending calls.
 */
package com.prirevio.servicer.flutter.presenter;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public interface Presenter {
    void get(String url, Map<String,Object> paraMap, MethodChannel.Result resultBack);
    void postForm(String url, Map<String,Object> paraMap, MethodChannel.Result resultBack);
    void postJson(String url, Map<String,Object> paraMap, MethodChannel.Result resultBack);
    void postImage(Map<String,Object> paraMap, MethodChannel.Result resultBack);
    void uploadNoteImage(String url, Map<String,Object> paraMap, MethodChannel.Result resultBack);
    void cancel();
}
