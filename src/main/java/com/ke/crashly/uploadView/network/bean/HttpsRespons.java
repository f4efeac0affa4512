/*
 * Response envelope for the config requests, holding a message, a code and the SalvageInfo payload
 * that LjLogApi reads through getData.
 */
package com.ke.crashly.uploadView.network.bean;

import com.cydetec.ljlog.bean.SalvageInfo;

import java.io.Serializable;

public class HttpsRespons implements Serializable{
    private String msg;
    private Number code;
    SalvageInfo data;

    public String getMsg() {
        return msg;
    }

    public Number getCode() {
        return code;
    }

    public SalvageInfo getData() {
        return data;
    }

}
