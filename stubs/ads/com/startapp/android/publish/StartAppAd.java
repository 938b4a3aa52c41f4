/*
 * Stand-in for the StartApp ads SDK, an ad service that is not rebuilt here: just the members
 * that the app calls. A load answers on the main thread, posted after the call, with a received
 * ad; show() shows nothing.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;

public class StartAppAd extends Ad {

	private final Handler handler;

	public StartAppAd(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void load(final AdEventListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onReceiveAd(StartAppAd.this);
			}
		});
	}

	public boolean show() {
		return false;
	}
}
