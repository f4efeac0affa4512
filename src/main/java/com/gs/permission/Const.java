/*
 * Groups int codes: DelegateType values choose which settings page to open, and CheckerType values
 * choose which permission checker to use.
 */
package com.gs.permission;

public class Const {

    public interface DelegateType {
        int REQUEST_PERMISSION = 1;
        int APP_RUNTIME_PAGE = 2;
        int INSTALL_PAGE = 3;
        int OVERLAY_PAGE = 4;
        int SYSTEM_FLOAT_PAGE = 5;
    }

    public interface CheckerType {
        int NOOP_CHECKER = 0;
        int STANDARD_CHECKER = 1;
        int STRICT_CHECKER = 2;
        int DOUBLE_CHECKER = 3;
    }
}
