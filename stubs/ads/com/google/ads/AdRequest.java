/*
 * Stand-in for the Google AdMob ads SDK, an ad service that is not rebuilt here: just the members
 * that the app calls. Loads answer on the main thread, posted after the call, with a received ad;
 * nothing is ever shown.
 */
package com.google.ads;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	/**
	 * This stub ignores the device; the SDK's request keeps it so that test ads are served to it.
	 */
	public void addTestDevice(String device) {
	}
}
