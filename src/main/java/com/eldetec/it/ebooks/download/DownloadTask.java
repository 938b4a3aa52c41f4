package com.eldetec.it.ebooks.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * Downloads a PDF into external storage. Cancel and progress use static fields that the Downloads
 * screen reads and writes.
 */
public class DownloadTask extends AsyncTask<Void, Void, Void> {

	Activity activ;
	String book_url;
	String bookName;
	String extention;

	static HashMap<String, String> downloadingMap;
	static volatile int progress = 0;

	static volatile boolean isDownloading = false;

	public DownloadTask(Activity c, String book_url, String bookName) {
		this.activ = c;
		// This replaces the shared map with an empty one. Callers must assign downloadingMap after
		// constructing the task.
		downloadingMap = new HashMap<String, String>();
		progress = 0;
		this.book_url = book_url;
		this.bookName = bookName;
		this.extention = ".pdf";
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The book's file once it is opened, so that a failed download leaves no part of it.
		File part = null;
		try {
			URL url = new URL(book_url);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			// this will be useful so that you can show a tipical 0-100%
			// progress bar
			int lenghtOfFile = conexion.getContentLength();

			// The book is read through a second connection from openStream; the first connection
			// supplies only the length.
			InputStream input = new BufferedInputStream(url.openStream());

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				File folder = new File(Environment.getExternalStorageDirectory()
						.toString() + "/" + "eBooks For Programmers/");

				if (!folder.exists()) {
					folder.mkdirs();

				}
				String extStorageDirectory = folder.toString();

				File file = new File(extStorageDirectory, bookName + extention);
				// Rejects names whose canonical path leaves the folder, such as "../x", before any
				// file is opened.
				if (!file.getCanonicalPath().startsWith(
						folder.getCanonicalPath() + File.separator)) {
					input.close();
					throw new IOException("Invalid book name: " + bookName);
				}
				OutputStream output = new FileOutputStream(file);
				part = file;

				byte data[] = new byte[1024];

				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {

					// canceling download in case of cancel is pressed
					if (!isDownloading)
						break;
					total += count;
					// publishing the progress, when the server gave the length
					if (lenghtOfFile > 0)
						progress = (int) (total * 100 / lenghtOfFile);

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				// A canceled download leaves no part of the book behind.
				if (!isDownloading)
					file.delete();

			} else
				// Without external storage nothing is saved: reported as canceled.
				isDownloading = false;

		} catch (Exception e) {

			Log.i("Exception Download...", e.toString());
			// The flag is cleared on failure so onPostExecute reports the download as canceled.
			isDownloading = false;
			if (part != null)
				part.delete();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (isDownloading) {
			Toast.makeText(activ, bookName + " \nDownloaded...",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activ, bookName + "\nDownloading Canceled",
					Toast.LENGTH_LONG).show();
		}
		// The flag is always cleared at the end, so a new download can start.
		isDownloading = false;
	}

}
