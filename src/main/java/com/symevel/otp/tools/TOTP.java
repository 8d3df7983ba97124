package com.symevel.otp.tools;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time password: HMAC-SHA1 of the time step (big-endian, 8 bytes) under the key,
 * cut to 6 decimal digits.
 */
public class TOTP {

	public static String token(byte[] key, byte[] time) {
		try {
			byte[] counter = new byte[8];
			int n = Math.min(time.length, 8);
			System.arraycopy(time, time.length - n, counter, 8 - n, n);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "RAW"));
			byte[] hash = mac.doFinal(counter);
			int offset = hash[hash.length - 1] & 0xf;
			int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
					| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
			return String.format("%06d", binary % 1000000);
		} catch (Exception e) {
			return null;
		}
	}
}
