package com.cydetec.sdk.uc.beans;

import java.io.Serializable;
import java.util.List;

/**
 * An authentication method of an account system: type is "username-password", "phone-code" or
 * "one-login"; the one with the highest index is the index page.
 */
public class LoginType implements Serializable {
    public String type;
    public int index;
    /** Second-factor methods (e.g. "sms") of this type; the highest index is used. */
    public List<AllianceMethod> allianceMethods;
}
