/*
 * Stand-in for the Google AdMob ads SDK, an ad service that is not rebuilt here: just the members
 * that the app calls. Loads answer on the main thread, posted after the call, with a received ad;
 * nothing is ever shown.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** A plain grey strip of a banner's height where the banner would be. */
public class AdView extends View implements Ad {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setBackgroundColor(0xffe0e0e0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (50 * getResources().getDisplayMetrics().density));
	}

	/**
	 * This stub loads nothing; the SDK's AdView fetches and shows a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
