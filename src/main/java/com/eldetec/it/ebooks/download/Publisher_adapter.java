/*
 * Binds each publisher map to a grid cell, showing its "name" in bold and loading its "image_url"
 * through ImageLoader. Cells are recycled, and each inflated view carries a ViewHolder in its tag,
 * so findViewById runs only when a view is first made.
 */
package com.eldetec.it.ebooks.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.it.ebooks.download.imageloader.ImageLoader;
import com.eldetec.it.ebooks.download.imageloader.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Publisher_adapter extends ArrayAdapter<HashMap<String, String>> {

	private Activity activity;
	private ArrayList<HashMap<String, String>> itemList;
	LayoutInflater vi;
	/**
	 * Placeholder drawable that DisplayImage shows until the real image is loaded.
	 */
	int loader = R.drawable.mask;
	ImageLoader imgLoader;
	Soap_functions sf = new Soap_functions();
	Utils util;
	boolean isLoading = false;

	public Publisher_adapter(Activity a, int textViewResourceId, ArrayList<HashMap<String, String>> list) {

		super(a, textViewResourceId, list);
		itemList = list;
		activity = a;
		imgLoader = new ImageLoader(a);
		vi = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		util = new Utils(a);
	}

	public static class ViewHolder {
		public TextView title;
		public ImageView image, mask;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;
		// A null convertView means there is no recycled cell to reuse, so a new one is inflated
		// and tagged. Otherwise the stored holder is reused.
		if (v == null) {

			v = vi.inflate(R.layout.main_activity_list_items, null);
			holder = new ViewHolder();
			holder.title = (TextView) v.findViewById(R.id.tv_list_item);
			holder.image = (ImageView) v.findViewById(R.id.iv_list_item);
			holder.mask = (ImageView) v.findViewById(R.id.mask);
			v.setTag(holder);

		} else
			holder = (ViewHolder) v.getTag();

		// Reads from the same list passed to super, so the position indexes match getItem.
		final HashMap<String, String> map = itemList.get(position);

		// A new Typeface is loaded from assets on every bind, whether the cell is new or recycled.
		holder.title.setTypeface(getTypefaceBold());
		holder.title.setText(map.get("name"));
		// The recycled ImageView is pointed at the new URL, so it does not keep showing the
		// previous row's image.
		imgLoader.DisplayImage(map.get("image_url"), loader, holder.image);
		
		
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
