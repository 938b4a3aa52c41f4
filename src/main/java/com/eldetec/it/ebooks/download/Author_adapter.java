/*
 * Fills a grid of authors from a list of string maps. Each row shows the map's "name" in bold and
 * loads its "image_url" picture through ImageLoader. When the last row is drawn, getView starts a
 * background task that moves the shared Splash.a_r_start/a_r_end window forward by
 * Splash.a_r_next. The task looks for that page in the local cache from Utils, falls back to
 * Soap_functions.getAuthors, and appends the result on the UI thread. The isLoading flag lets only
 * one fetch run at a time, and it stays set once an empty page resets the window.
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

public class Author_adapter extends ArrayAdapter<HashMap<String, String>> {

	private Activity activity;
	private ArrayList<HashMap<String, String>> itemList;
	LayoutInflater vi;
	ImageLoader imgLoader;
	int loader = R.drawable.mask;
	Utils util;
	Soap_functions sf = new Soap_functions();
	/**
	 * Set in onPreExecute and cleared only in onPostExecute, so scrolling past the last row again
	 * while a page is loading does not start a second task.
	 */
	boolean isLoading = false;

	public Author_adapter(Activity context, int textViewResourceId,
			ArrayList<HashMap<String, String>> itemList) {
		super(context, textViewResourceId, itemList);
		this.itemList = itemList;
		this.activity = context;
		imgLoader = new ImageLoader(activity);

		vi = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		util = new Utils(context);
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

			// Rows are inflated once and their views kept in the tag, so a recycled convertView
			// skips the findViewById lookups.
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
		imgLoader.DisplayImage(data.get("image_url"), loader, holder.image);

		// Last item shown: fetch the next page of authors in the background
		if (position == (itemList.size() - 1) && !isLoading) {
			Toast.makeText(activity, "Loading More Authors...Please Wait",
					Toast.LENGTH_SHORT).show();
			new AsyncTask<Void, Void, Void>() {
				ArrayList<HashMap<String, String>> newData;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					isLoading = true;
					newData = new ArrayList<HashMap<String, String>>();
					// The window moves forward from the old end: with a_r_end at 100 and a_r_next
					// at 100, the request covers 100 to 200.
					Splash.a_r_start = Splash.a_r_end;
					Splash.a_r_end += Splash.a_r_next;
				}

				@Override
				protected Void doInBackground(Void... params) {
					// The cache key joins the authors tab value and both bounds, so each page is
					// stored under its own entry.
					newData = util.getDataFromLocal(""
							+ MainActivity.authors + Splash.a_r_start + Splash.a_r_end);

					if (newData == null || newData.isEmpty()) {
						newData = sf.getAuthors(Splash.a_r_start,
								Splash.a_r_end);
						// An empty server page means there are no more authors, so the window goes
						// back to 0..100 and nothing is cached.
						if (newData.size() == 0 || newData.isEmpty()) {
							Splash.a_r_start = 0;
							Splash.a_r_end = 100;
						} else {
							util.writeDataToDisc(""
									+ MainActivity.authors + Splash.a_r_start + Splash.a_r_end,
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
					// a_r_start is 0 only after the reset above, so in that case the grid is not
					// redrawn and isLoading is left true, which stops further paging.
					if (Splash.a_r_start != 0) {
						notifyDataSetChanged();
						isLoading = false;
					}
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
