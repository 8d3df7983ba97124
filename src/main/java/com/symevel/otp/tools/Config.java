package com.symevel.otp.tools;

/**
 * Constants of the one-time password: the time step in seconds and the length in bytes of the
 * key merged from the secret and the device prefix.
 */
public class Config {
	public static final int INTERVAL = 30;
	public static final int KEYLENGTH = 20;
}
