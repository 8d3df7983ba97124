package com.symevel.otp.tools;

/** Byte helpers for the one-time password keys. */
public class Tools {

    /** "0a1B" gives {0x0a, 0x1b}; dashes (as in a uuid) are skipped. */
    public static byte[] hexStr2Bytes(String hex) {
        String digits = hex.replace("-", "");
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** The first length bytes of prefix (zero-filled if it is shorter), then the key. */
    public static byte[] mergeKey(byte[] key, byte[] prefix, int length) {
        byte[] out = new byte[length + key.length];
        System.arraycopy(prefix, 0, out, 0, Math.min(length, prefix.length));
        System.arraycopy(key, 0, out, length, key.length);
        return out;
    }

    /** The bytes as space-separated hex, for the log. */
    public static String debugByte(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x ", b & 0xFF));
        }
        return sb.toString().trim();
    }
}
