package com.cydetec.sdk.im.net.response;

/**
 * Menu of an official account.
 */
public class AccountMenuResult {
}
