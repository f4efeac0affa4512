/*
 * Computes MD5 digests two ways: an instance method returns the raw digest bytes of the UTF-8
 * encoding, and a static helper returns uppercase hex text.
 */
package com.ke.infrastructure.app.signature.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {
	/**
	 * One digest per instance; digest() resets it, so encode can be called repeatedly on the same
	 * object.
	 */
	private final MessageDigest md;

	public MD5Utils() {
		try {
			md = MessageDigest.getInstance("MD5");
		}
		catch (final NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public byte[] encode(String data) {
		return md.digest(getBytesUtf8(data));
	}


	private static byte[] getBytesUtf8(String string) {
		return getBytes(string, Charset.forName("UTF-8"));
	}

	private static byte[] getBytes(String string, Charset charset) {
		if (string == null) {
			return null;
		}
		return string.getBytes(charset);
	}

	public static String getMd5(String src) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// Uses the platform default charset, unlike encode, so non-ASCII input can hash
			// differently here.
			messageDigest.update(src.getBytes());
			byte[] bytes = messageDigest.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes)  {
				String tempStr = Integer.toHexString(b & 0xff);

				while (tempStr.length() < 2) {
					tempStr = "0" + tempStr;
				}
				sb.append(tempStr);
			}
			// Any error, including a null src, is printed and yields "".
			return sb.toString().toUpperCase();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
}
