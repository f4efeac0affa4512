/*
 * Persists the logged-in user's session data through SPManager: the login info bean, the
 * ticket-granting ticket from the login result and the staff info bean, each under its own key.
 * The save methods return SPManager's boolean result. The string getters read these beans back and
 * reduce each to a single field, returning an empty string rather than null when the bean or field
 * is missing. getToken and getUCID therefore depend on savaLoginInfo having run earlier, and
 * getCityCode on saveStaffInfo.
 */
package com.prirevio.m_servicer.sharepreference;

import android.text.TextUtils;

import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.cydetec.sdk.uc.beans.LoginResult;

//User 当前登入用户信息 配置
public class SpUserInfoUtil {

    private static final String USER_INFO_CONFIG_KEY = "beijia_user_info_cinfig";
    private static final String LOGIN_INFO_KEY = "login_info_key";
    private static final String LOGIN_TICKET_KEY = "login_ticket_info";
    private static final String STAFF_INFO_KEY = "staff_Info_key";

    /**
     * @param loginInfoBean key = login_info_key
     */
    public static boolean savaLoginInfo(LoginInfoBean loginInfoBean) {
        return SPManager.getInstance().save(LOGIN_INFO_KEY, loginInfoBean);
    }

    public static LoginInfoBean getLoginInfo() {
        LoginInfoBean bean = SPManager.getInstance().getObject(LOGIN_INFO_KEY, LoginInfoBean.class);
        return bean;
    }

    /**
     * @param ticketGrantingTicket key = login_ticket_info
     */
    public static boolean saveTicketGrantingTicket(LoginResult.TicketGrantingTicket ticketGrantingTicket) {
        return SPManager.getInstance().save(LOGIN_TICKET_KEY, ticketGrantingTicket);
    }

    public static LoginResult.TicketGrantingTicket getLoginTicketInfo() {
        LoginResult.TicketGrantingTicket ticketGrantingTicket = SPManager.getInstance().getObject(LOGIN_TICKET_KEY, LoginResult.TicketGrantingTicket.class);
        return ticketGrantingTicket;
    }

    public static boolean saveStaffInfo(StaffInfoBean staffInfoBean) {
        return SPManager.getInstance().save(STAFF_INFO_KEY, staffInfoBean);
    }

    public static StaffInfoBean getStaffInfo() {
        StaffInfoBean employInfo = SPManager.getInstance().getObject(STAFF_INFO_KEY, StaffInfoBean.class);
        return employInfo;
    }

    /**
     * Yields "" when no login info is stored or its token is null or empty, because
     * TextUtils.isEmpty covers both cases.
     */
    public static String getToken() {
        String cydetecToken = "";
        LoginInfoBean bean = getLoginInfo();
        if (bean != null) {
            if(!TextUtils.isEmpty(bean.token)){
                cydetecToken = bean.token;
            }
        }
        return cydetecToken;
    }

    public static String getUCID() {
        String ucId = "";
        LoginInfoBean bean = getLoginInfo();
        if (bean != null) {
            if(!TextUtils.isEmpty(bean.ucid)){
                ucId = bean.ucid;
            }
        }
        return ucId;
    }

    /**
     * Uses the same fallback as getToken but reads the staff info bean, so the city code can be ""
     * even while a token exists.
     */
    public static String getCityCode() {
        String cityCode = "";
        StaffInfoBean bean = getStaffInfo();
        if (bean != null) {
            if (bean.cityCode != null && !bean.cityCode.isEmpty()) {
                cityCode = bean.cityCode;
            }
        }
        return cityCode;
    }

}
