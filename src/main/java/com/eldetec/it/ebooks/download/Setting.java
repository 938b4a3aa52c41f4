/*
 * Settings screen. A spinner stores the thumbnail quality position under "Quality_pos" in private
 * preferences, and a button clears the file cache and shows its size. Two dialogs show the terms
 * and privacy texts, and Back shows a full-page ad. calculateSize runs on create and again after
 * each clear, so the button label always ends with the current size.
 */
package com.eldetec.it.ebooks.download;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.eldetec.it.ebooks.download.imageloader.Ad_class;
import com.eldetec.it.ebooks.download.imageloader.FileCache;

import java.util.ArrayList;

public class Setting extends SherlockActivity {
	Spinner thumb_quality;
	ArrayList<String> thumbs_qualities = new ArrayList<String>();
	SharedPreferences Prefs_thumbQuality;
	Ad_class ad;
	Button stng_btn_clear_chache;
	FileCache fc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		thumb_quality = (Spinner) findViewById(R.id.sp_quality);
		// Private: no other app reads the preferences.
		Prefs_thumbQuality = getSharedPreferences("Prefs_thumbQuality", MODE_PRIVATE);
		ad = new Ad_class(this);

		
		
		// List order sets the stored values: Low is 0 and High is 1.
		thumbs_qualities.add("Low");
		thumbs_qualities.add("High");
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, thumbs_qualities);
		// Drop down layout style - list view with radio button
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		thumb_quality.setAdapter(aa);
		
		// Defaults to 1, which is High, when nothing has been saved yet.
		int pos = Prefs_thumbQuality.getInt("Quality_pos", 1);
		thumb_quality.setSelection(pos);
		thumb_quality.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> data, View v, int pos,
					long id) {
				// commit writes synchronously, so the new position is saved before this callback
				// returns.
				Editor editor_Prefs_thumbQuality = Prefs_thumbQuality.edit();
				editor_Prefs_thumbQuality.putInt("Quality_pos", pos);
				editor_Prefs_thumbQuality.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> data) {
			}
		});
		fc = new FileCache(this);
		stng_btn_clear_chache = (Button) findViewById(R.id.stng_btn_clear_chache);
		// Sets the label to "Loading..." at once, and later to "Clear cache <size>".
		calculateSize();
		stng_btn_clear_chache.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the cache off the UI thread, and then reruns calculateSize so the label
				// shows the size after deletion.
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						stng_btn_clear_chache.setText("Deleting...");
					}
					
					@Override
					protected Void doInBackground(Void... params) {
						fc.clear();
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						calculateSize();
					}
				}.execute();
				
			}
		});
		
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setSubtitle("Setting eBooks");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Builds an untitled dialog whose only content is a padded TextView holding the string
	 * resource. loadPP below does the same with the privacy text.
	 */
	public void loadTOS(View v) {
        Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv = new TextView(this);
        tv.setPadding(10, 10, 10, 10);
        d.setContentView(tv);
        tv.setText(getResources().getString(R.string.tos));
        d.show();

    }

    public void loadPP(View v) {
        Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv = new TextView(this);
        tv.setPadding(10, 10, 10, 10);
        d.setContentView(tv);
        tv.setText(getResources().getString(R.string.privacy));
        d.show();

    }
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar Up arrow, enabled in onCreate, simply closes this screen.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The size text comes from FileCache.getCacheSize in the background and is written to the
	 * button on the UI thread.
	 */
	public void calculateSize(){
		 new AsyncTask<Void, Void, Void>() {
			String size = "";
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				stng_btn_clear_chache.setText("Loading...");
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				size = fc.getCacheSize();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				stng_btn_clear_chache.setText("Clear cache "+size);
			}
		}.execute();
	 }
	@Override
	public void onBackPressed() {
		ad.startFullPageAd();
		super.onBackPressed();
	}
}
