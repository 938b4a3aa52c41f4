/*
 * Stand-in for the StartApp ads SDK, an ad service that is not rebuilt here: just the members
 * that the app calls. A load answers on the main thread, posted after the call, with a received
 * ad; show() shows nothing.
 */
package com.startapp.android.publish;

public class Ad {
}
