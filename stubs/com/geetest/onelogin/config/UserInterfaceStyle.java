// Stand-in of Geetest OneLogin (not served): status bar text style of the auth page.
package com.geetest.onelogin.config;

public enum UserInterfaceStyle {
    LIGHT, DARK
}
