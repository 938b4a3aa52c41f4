package com.eldetec.it.ebooks.download;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.eldetec.it.ebooks.download.imageloader.Ad_class;
import com.eldetec.it.ebooks.download.imageloader.ImageLoader;
import com.eldetec.it.ebooks.download.imageloader.Utils;

import java.io.File;

/**
 * Shows the current download's progress and the list of PDFs already saved.
 */
public class Downloads extends SherlockActivity {

	TextView title;
	ProgressBar progressbar;
	ImageView ivCover;
	ImageView ivmask;
	Ad_class ad;
	ImageLoader imgLoader;
	Utils util;
	int loader = R.drawable.mask;
	String book_url;
	String bookName;
	String extention;
	Button cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloads);
		imgLoader = new ImageLoader(this);
		util = new Utils(this);
		ad = new Ad_class(this);
		ad.adMobAddStart();
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_top));
		getSupportActionBar().setSubtitle("Downloaded eBooks");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ivCover = (ImageView) findViewById(R.id.imageView1);
		ivCover.setVisibility(View.GONE);

		ivmask = (ImageView) findViewById(R.id.mask);
		ivmask.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.textView1);
		title.setVisibility(View.GONE);

		progressbar = (ProgressBar) findViewById(R.id.progressBar1);
		progressbar.setVisibility(View.GONE);
		progressbar.setMax(100);
		progressbar.setProgress(0);

		cancel = (Button) findViewById(R.id.btn_cancel);
		// The progress views stay hidden unless a download is running when the screen is created.
		cancel.setVisibility(View.GONE);

		// add cancel button click listener
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Only clears the shared flag; DownloadTask notices it at its next read and stops.
				DownloadTask.isDownloading = false;
			}
		});

		// Initialize all Variables
		if (DownloadTask.isDownloading) {
		

			book_url = DownloadTask.downloadingMap.get("download_link");
			// Falls back to download_link_temp when the main link is missing or empty.
			if (book_url == null || book_url.equals("")) {
				book_url = DownloadTask.downloadingMap
						.get("download_link_temp");
			}
			bookName = DownloadTask.downloadingMap.get("name");
			extention = ".pdf";

			// getBook's Cover Image
			imgLoader.DisplayImage(DownloadTask.downloadingMap.get("book_img_url"),
					loader, ivCover);

			// set book name
			title.setTypeface(getTypeface());
			title.setText(bookName);

			// Show all the views to view Downloading Progress
			cancel.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			ivCover.setVisibility(View.VISIBLE);
			ivCover.setVisibility(View.VISIBLE);

			// Create an AsyncTask to update Progress of downloading
			AsyncTask<Void, Void, Void> progressTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {

					// This loop sets the bar from a background thread until progress reaches 100
					// or the download stops, canceled or failed.
					while (progressbar.getProgress() < 100 && DownloadTask.isDownloading) {
						progressbar.setProgress(DownloadTask.progress);
					}
					return null;
				}

			};
			
			// Not execute(): its serial executor would hold the task until the download ends.
			progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			

		}

		// Check for other Downloaded Book
		checkDownloadedBooks();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/***
	 * This method gets the downloaded pdf's names from the device memory.. and
	 * then show it into listview
	 */
	
	public void checkDownloadedBooks() {
		// use to show downloaded in list

		ListView lv = (ListView) findViewById(R.id.listView1);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.downloaded_item, R.id.download_tv_item,
				util.getAllDownloadedBooks());

		// Use to set list values

		lv.setAdapter(adapter);

		// Setting Click listener to element

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> data, View v, int pos, long id) {

				File file = Downloads.this.util.getFile(((String) data
						.getItemAtPosition(pos)).replace(".pdf", ""));
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				// The next setFlags replaces this one, leaving only NEW_TASK, which the
				// application-context start requires.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getApplicationContext().startActivity(intent);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(Downloads.this, "NO Pdf Viewer",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	//////////////////// when back pressed show fullpage ad//////////////////////
	@Override
	public void onBackPressed() {
		ad.startFullPageAd();
		super.onBackPressed();
	}
	/**
	 * this method used to get Font From assest folder
	 */
	public Typeface getTypeface() {
		return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
	}
}
