/*
 * Stand-in for the Google AdMob ads SDK, an ad service that is not rebuilt here: just the members
 * that the app calls. Loads answer on the main thread, posted after the call, with a received ad;
 * nothing is ever shown.
 */
package com.google.ads;

public interface Ad {
}
