package com.cydetec.sdk.uc.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One account system of the login config (supportedAccountSystems): "customer", "employee" or an
 * independent one. loginTypeList is filled from authenticationMethods[id] by ConfigManagerImp.
 */
public class AccountSystem implements Serializable {
    public String id;
    public String name;
    public boolean hideRegister;
    public boolean hideChangeReset;
    public List<LoginType> loginTypeList;

    public boolean isHideRegister() {
        return hideRegister;
    }

    public boolean isHideChangeReset() {
        return hideChangeReset;
    }
}
