/*
 * Shows an AdMob banner and at most one full-page ad per launch. A boolean "showed" in the
 * "Prefs_ad" preferences, which Splash resets to false, gates the full-page ad. The flag becomes
 * true once that ad is shown or when an ad request fails. Only the interstitial registers this
 * class as its listener, so the callbacks below concern that ad.
 */
package com.eldetec.it.ebooks.download.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.LinearLayout;

import com.eldetec.it.ebooks.download.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class Ad_class implements AdListener {

	Activity activity;
	SharedPreferences Prefs_ad;
	private InterstitialAd interstitial;

	public Ad_class(Activity context) {
		activity = context;
		Prefs_ad = activity.getSharedPreferences("Prefs_ad", Context.MODE_PRIVATE);
		interstitial = new InterstitialAd(activity, "YOUR_AD_UNIT_ID");		
	}

	public void startFullPageAd() {

		// Nothing is requested once an ad was shown or a request failed during this launch.
		boolean showed = Prefs_ad.getBoolean("showed", false);
		if (!showed) {
			AdRequest adRequest = new AdRequest();
			// The emulator and the listed devices receive test ads rather than live ones.
			adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
			adRequest.addTestDevice("3400DDC0AA6443623620742C2A1C54DA");
			adRequest.addTestDevice("7DB2BCCE6296CF8C9171273EBFD34F4F");
			adRequest.addTestDevice("7C851DD46508F7FB956CB4BF20C80B59");
			adRequest.addTestDevice("33C3572001AB41757ED76835B93E6973");
			
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(this);
		}

	}

	public void adMobAddStart() {
		AdView adView = new AdView(activity, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		// The activity's current layout must contain linearLayout_add, or this lookup returns null
		// and addView throws.
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.linearLayout_add);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();			
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adRequest.addTestDevice("3400DDC0AA6443623620742C2A1C54DA");
		adRequest.addTestDevice("7DB2BCCE6296CF8C9171273EBFD34F4F");
		adRequest.addTestDevice("7C851DD46508F7FB956CB4BF20C80B59");
		adRequest.addTestDevice("33C3572001AB41757ED76835B93E6973");
		adView.loadAd(adRequest);
	}


	@Override
	public void onDismissScreen(Ad arg0) {
	}


	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// A failure also sets "showed", so startFullPageAd stops requesting until Splash clears
		// the flag on the next launch.
		Prefs_ad.edit().putBoolean("showed", true).commit();
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");					
		if (interstitial != null) {
			// Only the interstitial is shown here, and the flag is checked again so it appears at
			// most once.
			if (ad == interstitial) {
				boolean val = Prefs_ad.getBoolean("showed", false);
				if (!val) {
					interstitial.show();
					Prefs_ad.edit().putBoolean("showed", true).commit();
				}
			}
		}	
	}

}
