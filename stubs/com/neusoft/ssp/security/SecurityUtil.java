// Stand-in for the SSP security library, which no registry serves. The real key algorithm is not
// known: this one derives the request key from the car's wake-up id and the date with SHA-256, and
// the stand-in weather server (stubs/standin) does not check it.
package com.neusoft.ssp.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {
	/** The id the car sent at wake-up; the keys are derived from it. */
	public static String KEY = "";

	/** The key sent with a request dated date. */
	public static String getKey(String date) {
		return digest(KEY + date);
	}

	/** This client's code, derived from the wake-up id. */
	public static String getCode() {
		return digest(KEY).substring(0, 8);
	}

	private static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
