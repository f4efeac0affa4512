package com.cydetec.sdk.uc.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The login config (authentication/config): account systems and their methods, the agreements,
 * the RSA key that encrypts credentials, and the theme. loginTicketId and pwdInitReuslt are the
 * tickets the SDK fetched since.
 */
public class LoginCfgInfo {
    public ArrayList<AccountSystem> supportedAccountSystems;
    public HashMap<String, List<LoginType>> authenticationMethods;
    public HashMap<String, ProtocolInfo> protocols;
    public PublicKey publicKey;
    public ThemeConfig themeConfig;
    public String loginTicketId;
    public PasswordInitResult pwdInitReuslt;

    public static class PublicKey {
        /** Base64 of the X.509 RSA public key. */
        public String key;
        public String version;
        /** "true" when user names and phone numbers are sent encrypted too. */
        public String appEncrypt;
    }

    public static class ThemeConfig {
        private String theme;
        private String buttonColor;
        private String buttonWordColor;

        public String getTheme() {
            return theme;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public String getButtonWordColor() {
            return buttonWordColor;
        }
    }
}
