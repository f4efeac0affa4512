package com.cydetec.common.browser.util;

import android.net.Uri;

import java.util.Collections;
import java.util.Set;

/**
 * White list of the domains whose pages get the JS bridge, for fragments that turn the check on
 * (shouldCheckDomain); none of the app's fragments does, and the app lists no domain.
 */
public final class DomainCheckUtil {
    private static final Set<String> DOMAINS = Collections.emptySet();

    private DomainCheckUtil() {
    }

    /** whether the url is http(s) on a listed domain or one of its subdomains */
    public static boolean checkDomainEffective(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            return false;
        }
        for (String domain : DOMAINS) {
            if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
