/*
 * Fills a book grid from string maps. Each row shows the "name" in bold and the "book_img_url"
 * picture, plus a downloaded icon when Utils reports that book name as downloaded. As in the
 * author grid, drawing the last row can start a background fetch, but only when the should_load
 * flag given to the constructor is true. The fetch slides the shared Splash book window down by 30
 * from Splash.b_MaxWid and tries the local cache for that range. It falls back to
 * Soap_functions.getBooks, caches a non-empty reply, and then appends the page and redraws on the
 * UI thread.
 */
package com.eldetec.it.ebooks.download;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetec.it.ebooks.download.imageloader.ImageLoader;
import com.eldetec.it.ebooks.download.imageloader.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class BookAdapter extends ArrayAdapter<HashMap<String, String>> {

	private Activity activity;
	private ArrayList<HashMap<String, String>> itemList;
	LayoutInflater vi;
	ImageLoader imgLoader;
	int loader = R.drawable.mask;
	Utils util;
	Soap_functions sf = new Soap_functions();
	boolean isLoading = false;
	/**
	 * Set by the caller; false makes the adapter show only the list it was given and never fetch
	 * more pages.
	 */
	boolean should_load = true;

	public BookAdapter(Activity context, int textViewResourceId,
			ArrayList<HashMap<String, String>> itemList, boolean should_load) {
		super(context, textViewResourceId, itemList);
		this.itemList = itemList;
		this.activity = context;
		imgLoader = new ImageLoader(activity);

		vi = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		util = new Utils(context);
		this.should_load = should_load;
	}

	public static class ViewHolder {
		public TextView title;
		public ImageView image, mask;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;
		if (convertView == null) {

			v = vi.inflate(R.layout.main_activity_list_items, null);
			holder = new ViewHolder();

			holder.title = (TextView) v.findViewById(R.id.tv_list_item);
			holder.image = (ImageView) v.findViewById(R.id.iv_list_item);
			holder.mask = (ImageView) v.findViewById(R.id.mask);

			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		HashMap<String, String> data = itemList.get(position);
		holder.title.setTypeface(getTypefaceBold());
		holder.title.setText(data.get("name"));
		imgLoader.DisplayImage(data.get("book_img_url"), loader, holder.image);

		// The mask is set in both branches because rows are recycled; without the null branch, a
		// reused row would keep the icon of an earlier downloaded book.
		if (util.isDownloaded(data.get("name"))) {
			holder.mask.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_downloaded));
			holder.mask.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			holder.mask.setImageDrawable(null);
		}

		// Last item shown: fetch the next page of books in the background
		if (position == (itemList.size() - 1) && !isLoading && should_load) {
			Toast.makeText(activity, "Loading More Books...Please Wait",
					Toast.LENGTH_SHORT).show();
			new AsyncTask<Void, Void, Void>() {
				ArrayList<HashMap<String, String>> newData;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					isLoading = true;
					newData = new ArrayList<HashMap<String, String>>();
					// The window moves downward. With b_MaxWid at 100, the page is 70..100 and
					// b_MaxWid becomes 70. From 10 the new bound would be -20, so it is clamped to
					// 0, giving the page 0..10.
					Splash.b_end = Splash.b_MaxWid;
					Splash.b_MaxWid = Splash.b_MaxWid - 30;
					if (Splash.b_MaxWid <= 0)
						Splash.b_MaxWid = 0;
					Splash.b_start = Splash.b_MaxWid;
				}

				@Override
				protected Void doInBackground(Void... params) {

					newData = util.getDataFromLocal(""
							+ MainActivity.books + Splash.b_start + Splash.b_end);

					if (newData == null || newData.isEmpty()) {
						newData = sf.getBooks(Splash.b_start, Splash.b_end);
						// Only a non-empty reply is written, so a later request for the same range
						// goes to the server again instead of reading an empty entry.
						if (newData.size() != 0 || !newData.isEmpty()) {
							util.writeDataToDisc(""
									+ MainActivity.books + Splash.b_start + Splash.b_end,
									newData);
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// The list that the grid reads changes on the UI thread only.
					if (newData.size() > 0)
						itemList.addAll(newData);

					// The grid is redrawn after every finished fetch, including one that added
					// nothing.
					notifyDataSetChanged();

					// isLoading is cleared while the window is above 0, so the next page is asked
					// for; once the window reaches 0 the last page is in and paging stops.
					if (Splash.b_MaxWid > 0)
						isLoading = false;
				}
			}.execute();
		}
		return v;
	}

	public Typeface getTypeface() {
		return Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Regular.ttf");
	}

	public Typeface getTypefaceBold() {
		return Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Bold.ttf");
	}
}
