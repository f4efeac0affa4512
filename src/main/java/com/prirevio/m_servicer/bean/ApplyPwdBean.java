/*
 * Wraps an apply result: a success flag plus a TextInfoBean, nested under applyJson.
 */
package com.prirevio.m_servicer.bean;

public class ApplyPwdBean {
    public ApplyJson applyJson;
    public static class ApplyJson {
        public boolean applySuccess;
        public TextInfoBean textInfo;
    }
}
