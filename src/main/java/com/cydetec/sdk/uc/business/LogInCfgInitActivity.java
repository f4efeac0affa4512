/*
 * Login screen variant whose theme and background hooks do nothing.
 */
package com.cydetec.sdk.uc.business;

public class LogInCfgInitActivity extends LoginActivity {
    @Override
    protected void initTheme() {
    }

    @Override
    protected void initBgColor() {
    }
}
