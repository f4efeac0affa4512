package com.cydetec.sdk.uc.beans;

import java.io.Serializable;

/**
 * A second-factor (mfa) method of a login type.
 */
public class AllianceMethod implements Serializable {
    public String type;
    public int index;
}
