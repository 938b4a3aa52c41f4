/*
 * Shows the stored favorite books in a grid and opens the detail screen for the one tapped. The
 * grid is filled once, in onCreate, from Database_handler.getFavBooks. A tap hands the book to
 * Book_detail through the static MainActivity.selectedMap.
 */
package com.eldetec.it.ebooks.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.eldetec.it.ebooks.download.imageloader.Ad_class;
import com.eldetec.it.ebooks.download.imageloader.Utils;

import java.util.HashMap;

public class Favorite extends SherlockActivity {

	Ad_class ad;
	String books = "Books", publisher = "Publisher", authors = "Authors";

	GridView gv;
	Utils util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorite);
		util = new Utils(this);
		ad = new Ad_class(this);
		ad.adMobAddStart();
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_top));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle("My Favorite Books");
		getSupportActionBar().setSubtitle(getResources().getString(R.string.app_name));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		gv = (GridView) findViewById(R.id.fav_gv);
		Database_handler dh = new Database_handler(this);

		// The grid's rows are the maps returned by getFavBooks, read only at this point.
		BookAdapter ba = new BookAdapter(this, R.layout.main_activity_list_items, dh.getFavBooks(),false);

		gv.setAdapter(ba);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> data, View v, int pos,
					long id) {

				// Each grid item is one of those maps. It must be stored before startActivity,
				// because Book_detail reads selectedMap in its onCreate.
				MainActivity.selectedMap = (HashMap<String, String>) data
						.getItemAtPosition(pos);

				startActivity(new Intent(Favorite.this, Book_detail.class));
			}
		});

	}

	// ///////////////////////// Full Page ad show/////////////

	@Override
	public void onBackPressed() {
		// The full-page ad is started before super finishes the activity.
		ad.startFullPageAd();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button finishes this activity, returning to the one below it.
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
