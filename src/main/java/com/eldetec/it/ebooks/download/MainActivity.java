/*
 * Main screen that shows a grid of books, publishers or authors, with a search box, an options
 * menu and an exit dialog. The three list adapters are built once in onCreate from lists held
 * statically by Splash. The action-bar drop-down swaps which adapter the grid shows and records
 * the choice in the static selectedTab. Tapping a cell stores its map in the static selectedMap,
 * which later screens read (Reader uses its "download_link"), and opens a detail screen chosen by
 * selectedTab. Search runs sf.SearchBooks on a background task and replaces the grid's adapter
 * with the results, and Refresh clears the file cache and restarts from Splash.
 */
package com.eldetec.it.ebooks.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.OnNavigationListener;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.eldetec.it.ebooks.download.imageloader.Ad_class;
import com.eldetec.it.ebooks.download.imageloader.FileCache;
import com.eldetec.it.ebooks.download.imageloader.Utils;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.util.HashMap;

public class MainActivity extends SherlockActivity {

	static String books = "Books";
	static String publisher = "Publisher";
	static String authors = "Authors";
	static String selectedTab = books;
	/**
	 * Map of the last grid cell tapped. It is static so other activities can read it after
	 * startActivity, with no extra passed in the intent.
	 */
	static HashMap<String, String> selectedMap;
	SearchView searchView;
	GridView gv;
	FileCache fc;
	Soap_functions sf;
	BookAdapter bAdapter;
	Author_adapter bAuthor;
	Publisher_adapter bPublisher;
	Utils util;
	Ad_class ad;
	/**
	 * Non-null only while an ad load is pending. Drop-down item 3 and the "Top Apps" menu item
	 * share it, so a second tap during a load does not start a second one.
	 */
	private StartAppAd startAppAd = null;
	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		sf = new Soap_functions();
		util = new Utils(this);
		ad = new Ad_class(this);
		ad.adMobAddStart();
		
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_top));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.logo_png);
		getSupportActionBar().setDisplayUseLogoEnabled(true);

		// Uses the action bar's themed context so the drop-down items take the action bar's
		// styling, not the activity's.
		Context context = getSupportActionBar().getThemedContext();
		ArrayAdapter<CharSequence> listAdapter = ArrayAdapter
				.createFromResource(context, R.array.action_dropdown,
						R.layout.sherlock_spinner_item);
		listAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		gv = (GridView) findViewById(R.id.gridView1);

		// Positions 0 to 2 swap the grid's adapter and update selectedTab. Position 3 only loads
		// an ad and leaves both the grid and selectedTab as they were.
		OnNavigationListener callback = new OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition,
					long itemId) {
				if (itemPosition == 0) {
					selectBooksTab();
					selectedTab = books;
				} else if (itemPosition == 1) {
					selectPublisherTab();
					selectedTab = publisher;
				} else if (itemPosition == 2)
					{
					selectAuthorTab();
					selectedTab = authors; 
					}
				
				if (itemPosition == 3) {
					Toast.makeText(MainActivity.this, "Please Wait...", Toast.LENGTH_SHORT).show();
					// A second tap while an ad is still loading does nothing except show the
					// toast. The field is cleared after a show or a failed load, so a later tap
					// loads a new ad.
					if (startAppAd == null) {
						// load is asynchronous, and the listener runs when it finishes.
						// onReceiveAd shows the ad and then clears the field.
						startAppAd = new StartAppAd(MainActivity.this);
			           
			            startAppAd.load(new AdEventListener() {
							
							@Override
							public void onReceiveAd(Ad arg0) {
								if(startAppAd!=null) {
									 startAppAd.show();
									 startAppAd = null;
								}
								
							}
							
							@Override
							public void onFailedToReceiveAd(Ad arg0) {
								Toast.makeText(MainActivity.this, "Failed...", Toast.LENGTH_SHORT).show();
								startAppAd = null;
							}
						});
			            
					}
				}

				return false;
			}
		};

		// The grid gets its first adapter only through this callback, because nothing else in
		// onCreate calls setAdapter.
		getSupportActionBar().setListNavigationCallbacks(listAdapter, callback);

		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> data, View v, int pos,
					long id) {
				// Every adapter used here, search results included, holds HashMap items, so the
				// unchecked cast holds for each of them.
				selectedMap = (HashMap<String, String>) data
						.getItemAtPosition(pos);

				// The Books tab opens Book_detail. Publisher and Authors share
				// Author_publisher_detail, which tells them apart through the static selectedTab.
				if (selectedTab == books)
					startActivity(new Intent(MainActivity.this, Book_detail.class));
				else
					startActivity(new Intent(MainActivity.this,
							Author_publisher_detail.class));
			}
		});

		fc = new FileCache(this);
		
		
		// Built after the listeners, from static lists that Splash fills. The grid is empty until
		// the drop-down callback picks one of them.
		bAdapter = new BookAdapter(this, R.layout.main_activity_list_items,
				Splash.books, true);
		bAuthor = new Author_adapter(this, R.layout.main_activity_list_items,
				Splash.Authors);
		bPublisher = new Publisher_adapter(this,
				R.layout.main_activity_list_items, Splash.publishers);
	   }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Uses the themed context so the search field matches the action bar.
		searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		
		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			

			@Override
			public boolean onQueryTextSubmit(final String query) {
				// Shows a spinner dialog on the UI thread, runs the network search and builds the
				// result adapter in the background, then sets the adapter and dismisses the dialog
				// back on the UI thread.
				new AsyncTask<Void, Void, Void>() {
					BookAdapter searchAdapter;
					ProgressDialog pb;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						pb = new ProgressDialog(MainActivity.this);
						pb.setMessage("Loading...");
						pb.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
						pb.show();
					}

					@Override
					protected Void doInBackground(Void... params) {
						searchAdapter = new BookAdapter(MainActivity.this,
								R.layout.main_activity_list_items, sf
										.SearchBooks(query), false);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						gv.setAdapter(searchAdapter);
						pb.dismiss();
					}
				}.execute();
				// Returning false lets the SearchView keep its default submit handling.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		searchView.setQueryHint("Search for Books...");
		
		// COLLAPSE_ACTION_VIEW shows the search icon until it is tapped, and then it expands into
		// the field.
		menu.add("Search").setIcon(R.drawable.ic_action_search)
			.setActionView(searchView)
			.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
						| MenuItem.SHOW_AS_ACTION_ALWAYS);

		

		// The titles given here are matched as literal strings in onOptionsItemSelected, so
		// renaming one means changing both places.
		menu.add("Favorites").setIcon(R.drawable.favorites_no)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		
		menu.add("Downloads").setIcon(R.drawable.ic_download)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		menu.add("Refresh").setIcon(R.drawable.ic_refresh)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		menu.add("Settings").setIcon(R.drawable.ic_setting)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		// It has neither IF_ROOM nor ALWAYS, so this item always goes to the overflow menu.
		menu.add("Top Apps").setIcon(R.drawable.favorites_yes)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_WITH_TEXT
								);
		menu.add("Exit").setIcon(R.drawable.ic_close)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		// Items are told apart by title rather than by id, since none of them were given an id.
		if (item.getTitle().equals("Downloads")) {
			Intent downloadsIntent = new Intent(this, Downloads.class);
			// REORDER_TO_FRONT brings an existing Downloads instance forward instead of stacking a
			// new one.
			downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(downloadsIntent);
		} else if (item.getTitle().equals("Refresh")) {

			// The cache is deleted off the UI thread. Only after it finishes does the activity
			// finish and relaunch Splash, which loads the lists again.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Void doInBackground(Void... params) {
					fc.clear();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					Toast.makeText(MainActivity.this,
							"Restarting....Please Wait", Toast.LENGTH_LONG)
							.show();
					finish();
					startActivity(new Intent(MainActivity.this, Splash.class));
				}
			}.execute();

		} else if (item.getTitle().equals("Favorites")) {
			startActivity(new Intent(this, Favorite.class));
		} 
		else if (item.getTitle().equals("Settings")) {
			startActivity(new Intent(this, Setting.class));
		} 
		else if (item.getTitle().equals("Top Apps")) {
			Toast.makeText(MainActivity.this, "Please Wait...", Toast.LENGTH_SHORT).show();
			// Same pending-ad guard as drop-down item 3.
			if (startAppAd == null) {
				startAppAd = new StartAppAd(MainActivity.this);
				startAppAd.load(new AdEventListener() {
					
					@Override
					public void onReceiveAd(Ad arg0) {
						if(startAppAd!=null) {
							 startAppAd.show();
							 startAppAd = null;
						}
						
					}
					
					@Override
					public void onFailedToReceiveAd(Ad arg0) {
						Toast.makeText(MainActivity.this, "Failed...", Toast.LENGTH_SHORT).show();
					}
				});
	            
			}
		} 
		else if (item.getTitle().equals("Exit")) {
			finish();
		} 

		// Every branch falls through to super, so the result never reports that the item was
		// handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		
		// While a download runs, Back neither exits nor shows the dialog. It only shows a toast
		// and a full-page ad.
		if(DownloadTask.isDownloading == true){
			Toast.makeText(MainActivity.this, "A book is beeing download,Cancel it to exit", Toast.LENGTH_LONG).show();
			ad.startFullPageAd();
		} else {
			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
			myAlertDialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));

			myAlertDialog
					.setTitle("Exit App ! Notice")
					.setMessage(
							"Thanks for choosing our App!\nWe will be vey appreciated if you can " +
							"spend your valuable time to give this app a good rate in Google Play Store!")
					.setPositiveButton("RateApp",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
									// The market scheme opens the store's app page. If no app on
									// the device handles it, ActivityNotFoundException is caught
									// and a toast is shown instead.
									Uri uri = Uri.parse("market://details?id=" + getPackageName());
									Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
									try {
										startActivity(goToMarket);
									} catch (ActivityNotFoundException e) {
										Toast.makeText(MainActivity.this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
									}
								}

							});

			myAlertDialog.setNegativeButton("Exit",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.cancel();
						}
					});

			myAlertDialog.create();
			myAlertDialog.show();
			}
		
		
	}

	/**
	 * These only swap the grid's adapter. The caller sets selectedTab.
	 */
	public void selectBooksTab() {
		gv.setAdapter(bAdapter);
	}

	public void selectAuthorTab() {
		gv.setAdapter(bAuthor);
	}

	public void selectPublisherTab() {
		gv.setAdapter(bPublisher);
	}
	
	
}
