/*
 * Loads the data the main screen starts with, then opens MainActivity and closes itself. On a
 * background thread it asks the service for the highest book id, then fills the authors,
 * publishers and newest-books lists. Each list is first read from the local .srl cache and fetched
 * from the service only when that read gives null or an empty list, and a fetched list is then
 * written back to the cache. The lists and paging bounds live in static fields, so they outlive
 * this activity. Each launch also clears the "showed" flag that Ad_class checks before showing its
 * full-page ad.
 */
package com.eldetec.it.ebooks.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.eldetec.it.ebooks.download.imageloader.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Splash extends SherlockActivity {

	/**
	 * Filled by the background task below and kept static so they remain after the splash
	 * finishes.
	 */
	static ArrayList<HashMap<String, String>> publishers, Authors, books;
	public static int b_start = 0, b_end = 0, b_MaxWid = 0, MaxWid_original = 0, a_r_start = 0, a_r_end = 50;
	static int a_r_next = 50;
	Soap_functions sf = new Soap_functions();
	Utils util;
	SharedPreferences Prefs_ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		getSupportActionBar().hide();

		util = new Utils(this);
		// A launch, Refresh's too, starts again from the first authors, wherever paging had got to.
		a_r_start = 0;
		a_r_end = 50;
		Prefs_ad = getSharedPreferences("Prefs_ad", Context.MODE_PRIVATE);
		// With "showed" false, Ad_class may request and show one full-page ad again during this
		// launch.
		Prefs_ad.edit().putBoolean("showed", false).commit();

		final ProgressBar progressBar_splash = (ProgressBar) findViewById(R.id.progressBar_splash);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar_splash.setVisibility(View.VISIBLE);
				
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Every book bound below is worked out from this highest id.
				MaxWid_original = sf.getMaxID();
				b_MaxWid = MaxWid_original;				

				// The cache key is the prefix followed by both bounds as digits, so the first page
				// 0..50 is read from the prefix plus "050".
				Authors = util.getDataFromLocal(MainActivity.authors +a_r_start+a_r_end);
				if (Authors == null || Authors.isEmpty()) {
					Authors = sf.getAuthors(a_r_start, a_r_end);
					util.writeDataToDisc(MainActivity.authors+a_r_start+a_r_end, Authors);
				} 

				publishers = util.getDataFromLocal(MainActivity.publisher);
				if (publishers == null || publishers.isEmpty()) {
					publishers = sf.getPublisher();
					util.writeDataToDisc(MainActivity.publisher, publishers);
				}
				
				// Load the latest 30 books
				b_end = b_MaxWid;
				b_MaxWid=b_MaxWid - 30;
				// Clamping keeps the window at 0 or above: a highest id of 100 gives 70..100,
				// while 20 gives 0..20.
				if(b_MaxWid<=0)
					b_MaxWid=0;
 				b_start = b_MaxWid;
				// The book cache key carries both bounds, so each window has its own file, e.g.
				// the prefix plus "70100".
				books = util.getDataFromLocal(MainActivity.books +b_start+b_end);
 				if (books == null || books.isEmpty()) {
 					books = sf.getBooks(b_start, b_end);
 					util.writeDataToDisc(MainActivity.books+b_start+b_end, books);
				}
 				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				progressBar_splash.setVisibility(View.GONE);
				// This runs on the UI thread only after all three lists have loaded. Calling
				// finish means Back from MainActivity does not return to the splash.
				startActivity(new Intent(Splash.this, MainActivity.class));			
				finish();
			}

		}.execute();

	}

}
