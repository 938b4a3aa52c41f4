/*
 * Shows one book's detail screen, built entirely from the static MainActivity.selectedMap, which
 * must hold the chosen book before this activity starts. The cover, the title, and two collapsible
 * panels (description and detail HTML) are filled from that map. A favorite toggle is kept in step
 * with Database_handler. The buy, read-online and download buttons also act on the same map, read
 * at the moment of each click. Downloads hand the map to DownloadTask's static fields and then
 * switch to the Downloads activity, which reads those fields to show progress.
 */
package com.eldetec.it.ebooks.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.eldetec.it.ebooks.download.imageloader.Ad_class;
import com.eldetec.it.ebooks.download.imageloader.ImageLoader;
import com.eldetec.it.ebooks.download.imageloader.Utils;

import java.io.File;

public class Book_detail extends SherlockActivity {

	Ad_class ad;
	ImageLoader imgLoader;
	Utils util;

	/**
	 * Placeholder drawable passed to every DisplayImage call on this screen.
	 */
	int loader = R.drawable.mask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail);
		getSupportActionBar().hide();
		imgLoader = new ImageLoader(this);
		util = new Utils(this);
		ad = new Ad_class(this);
		ad.adMobAddStart();
		ImageView _bg_img = (ImageView) findViewById(R.id.detail_bg_img);
		_bg_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The same cover URL feeds two views: the background, which is cropped by CENTER_CROP, and
		// the foreground image at 54 with its layout's scaling.
		imgLoader.DisplayImage(
				MainActivity.selectedMap.get("book_img_url"), loader,
				_bg_img);

		ImageView _img = (ImageView) findViewById(R.id.detail_img);
		imgLoader.DisplayImage(
				MainActivity.selectedMap.get("book_img_url"), loader,
				_img);

		TextView _title = (TextView) findViewById(R.id.detail_title);
		_title.setTypeface(getTypeface());
		_title.setText(MainActivity.selectedMap.get("name"));

		// /////show hide control
		showHideControlForDesc();
		// Both panel flags start true, so the first tap on each panel expands it.
		showHideControlForisDetailHide();

		// set Favorite Button Click
		final ImageView ivFav = (ImageView) findViewById(R.id.b_iv_favrite);
		// The handler is captured by the listener below, and each of its calls opens and closes
		// the database itself.
		final Database_handler dh = new Database_handler(Book_detail.this);
		// Only the "yes" icon is set here, so a book that is not a favorite keeps whatever
		// drawable the layout gives the view.
		if (dh.isFavBooks(MainActivity.selectedMap.get("bid"))) {
			ivFav.setImageDrawable(getResources().getDrawable(
					R.drawable.favorites_yes));
		}
		ivFav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The database is queried again on every tap rather than tracked in a local flag,
				// so the icon always follows the stored state.
				if (dh.isFavBooks(MainActivity.selectedMap.get("bid"))) {
					dh.removeFavBooks(MainActivity.selectedMap
							.get("bid"));
					ivFav.setImageDrawable(getResources().getDrawable(
							R.drawable.favorites_no));
					Toast.makeText(Book_detail.this,
							"Remove from favorite", Toast.LENGTH_SHORT).show();
				} else {
					// The whole map is stored, but only the columns Database_handler knows about
					// are kept; a map loaded back from Favorites therefore has no Buy_Link.
					dh.insertFavBook(MainActivity.selectedMap);
					ivFav.setImageDrawable(getResources().getDrawable(
							R.drawable.favorites_yes));
					Toast.makeText(Book_detail.this,
							"Added to favorite", Toast.LENGTH_SHORT).show();
				}

			}
		});
	
	}

	@Override
	public void onBackPressed() {
		// Back Press is override to show ad

		ad.startFullPageAd();

		// The ad is started first, then super finishes the activity.
		super.onBackPressed();
	}

	/**
	 * Show Internet Browser When user click on buy link
	 * 
	 * @param v
	 */
	public void BuyBook(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		String link = MainActivity.selectedMap.get("Buy_Link");
		// A detail opened from Favorites has no Buy_Link, and a link may have no app to open it:
		// either way only a toast is shown.
		try {
			if (TextUtils.isEmpty(link))
				throw new ActivityNotFoundException();
			i.setData(Uri.parse(link));
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Couldn't open the buy link", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Start Activity to read Book Online
	 * 
	 * @param v
	 */
	public void readOnline(View v) {
		Intent intent = new Intent(this, Reader.class);
		// CLEAR_TOP: if a Reader is already in this task's back stack, the activities above it are
		// removed instead of stacking a second Reader.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Start Downloading
	 * 
	 * @param v
	 */
	public void downloadBook(View v) {

		// check if Book Already Downloaded
		if (!util.isDownloaded(MainActivity.selectedMap.get("name"))) {

			// check if any other book is Downloading....
			if (!DownloadTask.isDownloading) {

				// Reached only when the book's file is not present and no other download is
				// running.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle("Download").setMessage(
						"You can download 1 pdf at a time.");

				builder.setPositiveButton("Download it",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								DownloadTask dt = new DownloadTask(
										Book_detail.this,
										MainActivity.selectedMap
												.get("download_link"),
										MainActivity.selectedMap
												.get("name"));
								// The flag and map must be set before Downloads starts, because
								// its onCreate reads them. The map assignment must also come after
								// the DownloadTask constructor, which replaces downloadingMap with
								// a new empty map; assigned earlier, Downloads would read no name
								// or cover.
								DownloadTask.isDownloading = true;
								DownloadTask.downloadingMap = MainActivity.selectedMap;

								// The download runs on an AsyncTask, and Downloads is opened
								// immediately to follow its progress.
								dt.execute();
								// goto Downloads Activity and show Download
								// progress
								Book_detail.this.startActivity(new Intent(
										Book_detail.this, Downloads.class));
							}
						});

				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

							}
						});

				builder.create();

				builder.show();
			} else {

				// Means Other Book is Downlaoding,
				Toast.makeText(
						this,
						"Other book is downloading,\nYou Can download Single Book at a time",
						Toast.LENGTH_LONG).show();
				Intent downloadsIntent = new Intent(Book_detail.this,
						Downloads.class);
				// REORDER_TO_FRONT brings an existing Downloads activity forward instead of
				// creating another one.
				downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(downloadsIntent);
			}
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Already Download !").setMessage(
					"Open Downloaded Book");

			builder.setPositiveButton("Open It",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// The file location is derived by Utils from the book name alone, the
							// same key passed to isDownloaded above.
							File file = Book_detail.this.util
									.getFile(MainActivity.selectedMap
											.get("name"));
							Intent intent = new Intent(
									android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file),
									"application/pdf");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								// The viewer is launched from the application context, which
								// requires the NEW_TASK flag set at 221.
								getApplicationContext().startActivity(intent);

							} catch (ActivityNotFoundException e) {
								// Thrown when no installed app handles a file URI with the PDF
								// MIME type.
								Toast.makeText(Book_detail.this,
										"NO Pdf Viewer", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});

			builder.create();

			builder.show();

		}

	}

	/**
	 * On Click Listner to open Book Description and show hide
	 */
	boolean isDescHide = true;

	/**
	 * Wires the description panel. Fonts are applied once here, while the text is set from the
	 * map's "desc" HTML on each expand.
	 */
	public void showHideControlForDesc() {
		final LinearLayout ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
		final TextView tv_desc_showhide = (TextView) findViewById(R.id.tv_desc_showhide);
		tv_desc_showhide.setTypeface(getTypeface());
		final TextView detail_tv_desc = (TextView) findViewById(R.id.detail_tv_desc);
		detail_tv_desc.setTypeface(getTypeface());
		final TextView TextView02 = (TextView) findViewById(R.id.TextView02);
		TextView02.setTypeface(getTypeface());
		ll_desc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (isDescHide) {
					isDescHide = false;
					// The view is expanded before its text is set, so expand measures the old
					// contents. This still ends at the right size, because the animation's final
					// frame switches the height to WRAP_CONTENT.
					expand(detail_tv_desc);
					ll_desc.setBackgroundColor(Color.parseColor("#099fdd"));
					detail_tv_desc.setText(Html
							.fromHtml(MainActivity.selectedMap
									.get("desc")));
					tv_desc_showhide.setText("-");
					TextView02.setTextColor(Color.WHITE);
				} else {
					isDescHide = true;
					collapse(detail_tv_desc);
					ll_desc.setBackgroundColor(Color.WHITE);
					tv_desc_showhide.setText("+");
					TextView02.setTextColor(Color.parseColor("#1f282c"));
				}

			}

		});

	}

	/**
	 * On Click Listner to open Book detail and show hide
	 */
	boolean isDetailHide = true;

	/**
	 * Same pattern as showHideControlForDesc, but for the "BookDetailHTML" entry and its own flag
	 * and views.
	 */
	public void showHideControlForisDetailHide() {
		final LinearLayout ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		final TextView tv_detail_showhide = (TextView) findViewById(R.id.tv_detail_showhide);
		tv_detail_showhide.setTypeface(getTypeface());
		final TextView detail_tv_detail = (TextView) findViewById(R.id.detail_tv_detail);
		detail_tv_detail.setTypeface(getTypeface());
		final TextView textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setTypeface(getTypeface());
		ll_detail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (isDetailHide) {
					isDetailHide = false;
					expand(detail_tv_detail);
					ll_detail.setBackgroundColor(Color.parseColor("#099fdd"));
					detail_tv_detail.setText(Html
							.fromHtml(MainActivity.selectedMap.get("BookDetailHTML")));
					tv_detail_showhide.setText("-");
					textView2.setTextColor(Color.WHITE);
				} else {
					isDetailHide = true;
					collapse(detail_tv_detail);
					ll_detail.setBackgroundColor(Color.WHITE);
					tv_detail_showhide.setText("+");
					textView2.setTextColor(Color.parseColor("#1f282c"));
				}

			}

		});

	}

	/**
	 * Expands the view with a height animation
	 * 
	 * @param v
	 */
	public void expand(final View v) {
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The measured height is both the animation target and its duration in dp. For example,
		// 300 px on a density 2.0 screen gives a 150 ms animation, and 0 px gives 0 ms.
		final int targtetHeight = v.getMeasuredHeight();

		// The height is set to 0 before the view becomes visible, so it does not show at full size
		// for a frame.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Between frames the height grows linearly; for a 300 px target at time 0.5 it is
				// 150 px. The last frame restores WRAP_CONTENT, so the view can resize later with
				// its text.
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (targtetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				// Tells the framework this animation changes layout bounds, not only drawing.
				return true;
			}
		};

		// Expansion speed of 1dp/ms
		a.setDuration((int) (targtetHeight / v.getContext().getResources()
				.getDisplayMetrics().density));
		v.startAnimation(a);
	}

	/**
	 * Collapses the view with a height animation and hides it
	 * 
	 * @param v
	 */
	public void collapse(final View v) {
		// Uses the last measured height, so the view must have been measured, as expand does, for
		// the collapse to start from its real size.
		final int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					// On the last frame the view is hidden rather than given height 0. The
					// leftover height value is harmless, because expand resets it to 0 first.
					v.setVisibility(View.GONE);
				} else {
					// For example, with an initial height of 300 px at time 0.25, the height is
					// 300 - 75 = 225 px.
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Collapse speed of 1dp/ms
		a.setDuration((int) (initialHeight / v.getContext().getResources()
				.getDisplayMetrics().density));
		v.startAnimation(a);
	}

	/**
	 * this method usesto get Font From assest folder
	 */
	public Typeface getTypeface() {
		// A new Typeface is created from the asset on each call, and this runs once for every
		// styled view set up on the screen.
		return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
	}
}
