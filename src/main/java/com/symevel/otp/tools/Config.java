package com.symevel.otp.tools;

/** Settings of the one-time password that KeyLoader derives. */
public class Config {
    /** Seconds in one time step. */
    public static final int INTERVAL = 30;

    /** Bytes of the key row's uuid that are merged in front of its secret. */
    public static final int KEYLENGTH = 16;

    /** Digits in a token. */
    public static final int DIGITS = 6;
}
