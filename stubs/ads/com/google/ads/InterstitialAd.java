/*
 * Stand-in for the Google AdMob ads SDK, an ad service that is not rebuilt here: just the members
 * that the app calls. Loads answer on the main thread, posted after the call, with a received ad;
 * nothing is ever shown.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;

public class InterstitialAd implements Ad {

	private final Handler handler;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		handler = new Handler(activity.getMainLooper());
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public void show() {
	}
}
