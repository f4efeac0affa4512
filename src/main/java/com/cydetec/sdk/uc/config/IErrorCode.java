package com.cydetec.sdk.uc.config;

/**
 * Desc : Error Code
 */
public interface IErrorCode {

    //Login ticketId is empty
    int ERROR_CODE_TIKETID_EMPTY = -101;
    //Password ticketId is empty
    int ERROR_CODE_PWDTIKETID_EMPTY = -100;
    //Login ticketId has expired
    int ERROR_CODE_TIKETID_TIME_OUT = 40003;
    //Bind phone number error code
    int ERROR_CODE_BIND_PHONE = 40005;
    //Password ticketId has expired
    int ERROR_CODE_PWD_TIKETID_TIME_OUT = 40004;
    //Re-authentication error code
    int ERROR_CODE_REAUTH = 20001;
    //Identity verification error code
    int ERROR_CODE_ID_INDENTIFY = 20002;
    //Slider verification error code
    int ERROR_CODE_SLIDER_AUTH = 40002;
}
