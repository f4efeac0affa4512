/*
 * Produces a request signature by delegating to SecManager.sign, then turns the first result
 * element from a hex string into Base64. Intermediate values are appended to elements 6 and 4 as
 * "++"-joined text. Signing failures surface as UnSupportedException, while failures while
 * appending are ignored.
 */
package com.ke.infrastructure.app.signature.algorithm;

import android.util.Base64;

import com.ke.infrastructure.app.signature.SignAlgorithm;
import com.ke.infrastructure.app.signature.exception.InvalidParameterException;
import com.ke.infrastructure.app.signature.exception.UnSupportedException;
import com.ke.securitylib.SecManager;

import org.apache.commons.lang.StringUtils;

public class V1SignAlgorithm implements SignAlgorithm {

	@Override
	public String[] sign(String strToSign, String appSecret, Long timestamp) {
		if (StringUtils.isEmpty(strToSign)) {
			throw new InvalidParameterException("String to sign can not be null or empty.");
		}

		String[] result = null;
		try {
			// A null timestamp throws here and is rethrown below as UnSupportedException.
			result = SecManager.sign(strToSign, appSecret, timestamp.toString());
			if (result != null && result.length > 0) {
				String hexStr = result[0].toLowerCase();
				try {
					if (result.length > 6) {
						result[6] = result[6] + "++" + hexStr;
					}
				}
				catch (Throwable e) {
				}
				byte[] signBytes = hexStrToByteArray(hexStr);
				try {
					if (result.length > 6) {
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < signBytes.length; i++) {
							// Appends each byte as a signed decimal, so bytes {10, -1} become
							// "10-1".
							builder.append(signBytes[i]);
						}
						result[6] = result[6] + "++" + builder.toString();
					}
				}
				catch (Throwable e) {
				}
				// For example, hex "0aff" becomes bytes {10, -1} and then the Base64 text "Cv8=".
				String base64 = Base64.encodeToString(signBytes, Base64.NO_WRAP);
				result[0] = base64;
			}

		}
		catch (Throwable e) {
			throw new UnSupportedException(e.getMessage());
		}

		try {
			// If SecManager returned null, this length check throws, the exception is swallowed,
			// and sign returns null.
			if (result.length > 4) {
				result[4] = result[4] + "++" + result[0];
			}
		}
		catch (Throwable e) {
		}
		return result;
	}

	private static byte[] hexStrToByteArray(String s) {
		if (s == null) {
			return null;
		}
		int lenMulti2 = s.length();
		if (lenMulti2 == 0) {
			return new byte[0];
		}
		// An odd-length string drops its last character. Each pair parses as 0–255 and the byte
		// cast maps "ff" to -1.
		byte[] re = new byte[s.length() / 2];
		for (int i = 0; i < re.length; i++) {
			re[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return re;
	}

}
