package com.cydetec.sdk.im.net.response;

/**
 * Share card of a group conversation: its QR code, and the signature an invitation card carries.
 */
public class ConvShareResult {
    public Card card;
    public Qrcode qrcode;

    public static class Card {
        public String sign;
        public long ts;
    }

    public static class Qrcode {
        public String url;
    }
}
