package com.cydetec.sdk.uc.config;

/**
 * Desc : Server Configuration
 */
public interface IServerConfig {
    /**
     * Login protocol
     */
    interface Protocol {
        /**
         * Protocol names are sent as lowercase strings and must match the server's values exactly.
         */
        String LOGIN = "login";
        String REGISTER = "register";
    }

    /**
     * Third party authentication platform
     */
    interface AutPlat {
        String QQ = "qq";
        String WX = "wx";
        /**
         * Named in lowercase, unlike QQ and WX; callers refer to it as AutPlat.wb.
         */
        String wb = "wb";
    }

    /**
     * Account system
     */
    interface AccountSys {
        String CUSTOMER = "customer";//client user
        String EMPLOYEE = "employee";//employee user
    }

    /**
     * JSON server parameter key
     */
    interface ParamKey {
        /**
         * Login ticket and SMS ticket go under different keys; mixing them sends the wrong field.
         */
        String LOGINTICKETID = "loginTicketId";//Key of the login ticketId parameter
        String SMS_TIKETID = "ticketId";//Key of the SMS ticketId parameter
        String CREDENTIAL = "credential";//Key of the credential parameter
    }
}
