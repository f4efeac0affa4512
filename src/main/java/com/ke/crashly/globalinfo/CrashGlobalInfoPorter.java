package com.ke.crashly.globalinfo;

import com.google.gson.Gson;

/**
 * Sends the base info of this install with the signed-in user (the app calls it after login).
 */
public class CrashGlobalInfoPorter {

    public static void upload(String userName, String userId, String phone, String employId) {
        String json = new Gson().toJson(new DataHelper().generateUploadInfo(userName, userId, phone, employId));
        UploadClient.getInstance().uploadGlobalInfo(json);
    }
}
