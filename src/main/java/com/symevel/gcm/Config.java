package com.symevel.gcm;

/**
 * Shared constants; GOOGLE_PROJECT_ID is the sender id passed to gcm.register.
 */
public interface Config {
	// project number of app
	public static final String GOOGLE_PROJECT_ID = "YOUR_GCM_SENDER_ID";

	// message key
	public static final String MESSAGE_KEY = "SYMEVEL";

}
