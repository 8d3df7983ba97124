package com.symevel.otp.tools;

/**
 * Byte helpers of the one-time password.
 */
public class Tools {

	/**
	 * Reads pairs of hex digits; any other character (the dashes of a uuid) is skipped.
	 */
	public static byte[] hexStr2Bytes(String hex) {
		String digits = hex.replaceAll("[^0-9A-Fa-f]", "");
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * The prefix followed by the key, cut or zero-filled to len bytes.
	 */
	public static byte[] mergeKey(byte[] key, byte[] prefix, int len) {
		byte[] merged = new byte[len];
		int n = Math.min(prefix.length, len);
		System.arraycopy(prefix, 0, merged, 0, n);
		System.arraycopy(key, 0, merged, n, Math.min(key.length, len - n));
		return merged;
	}

	public static String debugByte(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x ", b & 0xff));
		}
		return sb.toString().trim();
	}
}
