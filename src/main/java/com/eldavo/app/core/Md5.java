package com.eldavo.app.core;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lower-case hex digits, the form NetDataUtils.getMd5ByFile gives.
 */
public final class Md5 {

	/**
	 * Returns "" if the digest can't be made, as the result always goes into a request.
	 */
	public static String getMd5String(String s) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Signum 1 reads the 16 digest bytes as unsigned, so the hex never gets a minus sign.
			BigInteger bi = new BigInteger(1, md5.digest(s.getBytes("UTF-8")));
			String value = bi.toString(16);
			// toString drops leading zeros; pad back to 32 digits
			while (value.length() < 32) {
				value = "0" + value;
			}
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
