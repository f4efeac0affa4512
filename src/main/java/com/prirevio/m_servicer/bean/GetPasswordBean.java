/*
 * Wraps a single nested password payload with tips and related flags.
 */
package com.prirevio.m_servicer.bean;

public class GetPasswordBean {
    public PwdJson pwdJson;

    /**
     * A non-static inner class, so creating one needs an enclosing GetPasswordBean instance.
     */
    public class PwdJson {

        public String password;
        public String tips;
        public String managerPhone;
        public TextInfoBean textInfo;
        public String hasGetMovePwdTips;
        public Boolean hasGetMovePwd;
    }
}
