/*
 * Shows the author or publisher picked in MainActivity: its picture twice (cropped as a background
 * and whole in front), its name, and a grid of its books. MainActivity.selectedTab decides which
 * list is fetched, and MainActivity.selectedMap supplies the name used in the request and cache
 * key. A background task reads the book list from the local cache, or asks Soap_functions and
 * writes the answer back to the cache. On the UI thread it then sets a BookAdapter with paging
 * turned off and hides the progress bar. Tapping a book stores it in selectedMap and opens
 * Book_detail, and leaving the screen starts a full-page ad first.
 */
package com.eldetec.it.ebooks.download;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.eldetec.it.ebooks.download.imageloader.Ad_class;
import com.eldetec.it.ebooks.download.imageloader.ImageLoader;
import com.eldetec.it.ebooks.download.imageloader.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Author_publisher_detail extends SherlockActivity {

	ImageLoader imgLoader;
	int loader = R.drawable.mask;
	Ad_class ad;
	Utils util;
	Soap_functions sf = new Soap_functions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_publisher_detail);
		util = new Utils(this);
		ad = new Ad_class(Author_publisher_detail.this);
		ad.adMobAddStart();

		getSupportActionBar().hide();

		imgLoader = new ImageLoader(Author_publisher_detail.this);

		ImageView _bg_img = (ImageView) findViewById(R.id.ap_detail_bg_img);
		_bg_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgLoader.DisplayImage(MainActivity.selectedMap.get("image_url"),
				loader, _bg_img);

		ImageView _img = (ImageView) findViewById(R.id.ap_detail_img);
		_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgLoader.DisplayImage(MainActivity.selectedMap.get("image_url"),
				loader, _img);

		TextView _title = (TextView) findViewById(R.id.ap_detail_title);
		_title.setTypeface(getTypeface());
		_title.setText(MainActivity.selectedMap.get("name"));

		final ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		final GridView GridView1 = (GridView) findViewById(R.id.GridView1);

		// Disk and network work run in doInBackground, and only onPostExecute touches the grid and
		// the progress bar.
		new AsyncTask<Void, Void, Void>() {

			ArrayList<HashMap<String, String>> BooksByAuthors;
			ArrayList<HashMap<String, String>> BooksByPublisher;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar1.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {

				if (MainActivity.selectedTab == MainActivity.authors) {

					// The cache key is the tab value, a fixed label and the selected name, for
					// example the authors value followed by "BooksByAuthors" and the author's
					// name, so each author keeps its own entry.
					BooksByAuthors = util.getDataFromLocal(""
							+ MainActivity.authors + "BooksByAuthors"
							+ MainActivity.selectedMap.get("name"));
					// A missing or empty cache entry sends the request to the server, and whatever
					// comes back is written under the same key.
					if (BooksByAuthors == null || BooksByAuthors.isEmpty()) {
						BooksByAuthors = sf.getBooksByAuthor(MainActivity.selectedMap
								.get("name"));
						util.writeDataToDisc(MainActivity.authors
								+ "BooksByAuthors"
								+ MainActivity.selectedMap.get("name"),
								BooksByAuthors);

					}
				} else {

					BooksByPublisher = util.getDataFromLocal(""
							+ MainActivity.publisher + "BooksByPublisher"
							+ MainActivity.selectedMap.get("name"));
					if (BooksByPublisher == null || BooksByPublisher.isEmpty()) {
						BooksByPublisher = sf
								.getBooksByPublisher(MainActivity.selectedMap
										.get("name"));

						util.writeDataToDisc(MainActivity.publisher
								+ "BooksByPublisher"
								+ MainActivity.selectedMap.get("name"),
								BooksByPublisher);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if (MainActivity.selectedTab == MainActivity.authors) {
					// Passing false turns off BookAdapter's load-more paging, because this list is
					// the whole set for one name.
					BookAdapter ba = new BookAdapter(
							Author_publisher_detail.this,
							R.layout.main_activity_list_items, BooksByAuthors,
							false);
					GridView1.setAdapter(ba);

				} else {
					BookAdapter ba = new BookAdapter(
							Author_publisher_detail.this,
							R.layout.main_activity_list_items, BooksByPublisher,
							false);
					GridView1.setAdapter(ba);

				}
				progressBar1.setVisibility(View.GONE);
			};
		}.execute();

		GridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The clicked map replaces the shared selection before the new screen starts, so
				// the static then holds the book rather than the author or publisher.
				MainActivity.selectedMap = (HashMap<String, String>) parent
						.getItemAtPosition(pos);
				startActivity(new Intent(Author_publisher_detail.this,
						Book_detail.class));
			}
		});
	}

	public Typeface getTypeface() {
		return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
	}

	@Override
	public void onBackPressed() {
		// The ad is started before super.onBackPressed finishes the activity.
		ad.startFullPageAd();
		super.onBackPressed();
	}
}
