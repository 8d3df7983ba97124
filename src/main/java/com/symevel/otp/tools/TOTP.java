package com.symevel.otp.tools;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Time-based one-time password: HMAC-SHA1 of the time step, truncated to Config.DIGITS digits. */
public class TOTP {

    /** time is the step count in big-endian bytes (any length up to 8). */
    public static String token(byte[] key, byte[] time) throws GeneralSecurityException {
        byte[] msg = new byte[8];
        int n = Math.min(time.length, 8);
        System.arraycopy(time, time.length - n, msg, 8 - n, n);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] hash = mac.doFinal(msg);
        int offset = hash[hash.length - 1] & 0x0F;
        int binary = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16)
                | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
        int mod = 1;
        for (int i = 0; i < Config.DIGITS; i++) {
            mod *= 10;
        }
        StringBuilder otp = new StringBuilder(Integer.toString(binary % mod));
        while (otp.length() < Config.DIGITS) {
            otp.insert(0, '0');
        }
        return otp.toString();
    }
}
