package com.eldetec.it.ebooks.download.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from their urls: the loader drawable at once, then, off the UI thread, the
 * picture from the FileCache or downloaded into it, scaled down to the thumbnail size of the
 * quality chosen in Setting.
 */
public class ImageLoader {

	private FileCache fileCache;
	private Context context;
	/** The url each view was last bound to; grid rows are recycled. */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** One pool for every loader, so that the screens' loaders leave no threads behind. */
	private static ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so the bitmap is always set on the UI thread, whatever thread the
	 * loader was built on.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context;
		fileCache = new FileCache(context);
	}

	/**
	 * The view's url is recorded, then the loader drawable is shown, and only then does the
	 * background load start.
	 */
	public void DisplayImage(final String url, int loader, final ImageView imageView) {
		// This is recorded even for an empty or null url (stored as "null"), so a load still
		// running for the view's earlier url sees it reused and leaves it alone.
		imageViews.put(imageView, String.valueOf(url));
		imageView.setImageResource(loader);
		if (url == null || url.length() == 0)
			return;
		executorService.submit(new Runnable() {
			public void run() {
				// Checked here to skip a download for a view already rebound, and again on the UI
				// thread because it may be rebound while this runs.
				if (isReused(url, imageView))
					return;
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						// A url that failed leaves the loader drawable.
						if (bitmap != null && !isReused(url, imageView))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private boolean isReused(String url, ImageView imageView) {
		// A view whose weak entry has gone gives null, which also counts as reused.
		return !url.equals(imageViews.get(imageView));
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		Bitmap cached = decodeFile(f);
		if (cached != null)
			return cached;
		// Written under another name first, so that no loader reads a picture half written.
		File part = new File(f.getPath() + "." + Thread.currentThread().getId());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(part);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			part.renameTo(f);
			return decodeFile(f);
		} catch (Exception e) {
			// Any failure, such as a 20 s timeout, drops the partial file and returns null, so the
			// view keeps its loader drawable.
			part.delete();
			return null;
		}
	}

	/** Decodes the file scaled down by a power of 2 to the size that the quality asks for. */
	private Bitmap decodeFile(File f) {
		if (!f.exists())
			return null;
		// Setting keeps the choice: 0 is Low, 1 (the default) High.
		int quality = context.getSharedPreferences("Prefs_thumbQuality", Context.MODE_PRIVATE).getInt("Quality_pos", 1);
		final int REQUIRED_SIZE = quality == 0 ? 70 : 200;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			// A file that isn't a picture gives no positive size, so scale stays 1 and the second
			// decode returns null.
			int width = o.outWidth, height = o.outHeight, scale = 1;
			// Halve while both halves stay at least REQUIRED_SIZE. An 800×600 picture at High
			// gives scale 2 (400×300). At Low it gives scale 8 (100×75). A 60×80 picture keeps
			// scale 1.
			while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
