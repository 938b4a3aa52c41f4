/*
 * Full-screen WebView with JavaScript on. It loads the "adURL" extra if one is given, and
 * otherwise the selected book's download link through the Google Docs viewer. Back shows a
 * full-page ad before leaving.
 */
package com.eldetec.it.ebooks.download;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.eldetec.it.ebooks.download.imageloader.Ad_class;
import com.eldetec.it.ebooks.download.imageloader.Utils;

public class Reader extends SherlockActivity {

	Utils util;
	Ad_class ad;
	String adURL=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader);
		getSupportActionBar().hide();
		util = new Utils(this);
		ad = new Ad_class(this);
		ad.adMobAddStart();

		Bundle b = getIntent().getExtras();
		if (b != null)
			adURL = b.getString("adURL");
		
		WebView mWebView = (WebView) findViewById(R.id.webView1);  

		mWebView.getSettings().setJavaScriptEnabled(true);
		// Without adURL, this relies on MainActivity.selectedMap having been set by a grid tap.
		// Uri.encode escapes the link so it fits as the viewer's url query parameter.
		if(adURL != null)
			mWebView.loadUrl(adURL);
		else
			mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(MainActivity.selectedMap.get("download_link")));
			
		
		
		
	}

	@Override
	public void onBackPressed() {
		// The ad is started before super, which finishes the activity.
		ad.startFullPageAd();
		super.onBackPressed();
	}

}
