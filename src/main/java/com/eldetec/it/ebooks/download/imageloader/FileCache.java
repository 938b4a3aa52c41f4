package com.eldetec.it.ebooks.download.imageloader;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;

/**
 * The app's disk cache: a hidden folder inside the folder that downloaded books are saved in, so
 * that the downloads list, which skips names starting with a dot, leaves it out. It holds the
 * cached lists and the pictures; clearing it never touches a downloaded book.
 */
public class FileCache {

	/** The folder under external storage that DownloadTask saves books in. */
	public String folderName = "eBooks For Programmers";

	private Context context;
	private File cacheDir;

	public FileCache(Context context) {
		this.context = context;
		// Without external storage the cache falls back to the app's own cache folder.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir = new File(Environment.getExternalStorageDirectory(), folderName + "/.cache");
		else
			cacheDir = context.getCacheDir();
		cacheDir.mkdirs();
	}

	/** The folder where Utils keeps its .srl lists. */
	public File getLocalCache() {
		return cacheDir;
	}

	/** The cache file for a picture's url. */
	public File getFile(String url) {
		// The name is the url's hashCode in decimal and may start with a minus sign. It has no
		// dot, so it never matches the "." + thread id files that ImageLoader writes beside it.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * Only the entries directly in the cache folder are deleted. With no listing, such as a folder
	 * that is gone, nothing happens.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}

	/** The cache's size as text, such as "1.2 MB". */
	public String getCacheSize() {
		// Only the files directly in the folder are summed. A folder with no listing counts as 0
		// bytes.
		long size = 0;
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				size += f.length();
		return Formatter.formatFileSize(context, size);
	}
}
