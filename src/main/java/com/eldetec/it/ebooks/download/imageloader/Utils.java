/*
 * Provides file helpers that copy streams, find downloaded PDFs in a folder on external storage,
 * and save or load lists of string maps as serialized .srl files in a cache directory. The folder
 * name and cache directory both come from fc. The read and write methods build the same path from
 * a name, so a list written under a key is read back under that key. Their read and write failures
 * are logged rather than thrown, and a failed read returns null.
 */
package com.eldetec.it.ebooks.download.imageloader;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Utils {

	Activity ctx;
	 FileCache fc;

	public Utils(Activity context) {
		ctx = context;
		fc = new FileCache(ctx);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently, and
	 * neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	// Return list of all downloaded books
	public ArrayList<String> getAllDownloadedBooks() {
		ArrayList<String> books = new ArrayList<String>();
		File files = new File(Environment.getExternalStorageDirectory(), fc.folderName);
		for (File f : files.listFiles()) {
			// Names starting with a dot are skipped. The others are returned whole, including any
			// extension.
			if (!f.getName().startsWith(".")) {
				books.add(f.getName());
			}
		}
		return books;
	}

	public File getFile(String Name) {
		// The name is passed without an extension and ".pdf" is appended, so "Book" maps to
		// <folder>/Book.pdf. isDownloaded checks the same path.
		return new File(Environment.getExternalStorageDirectory(), fc.folderName + "/" + Name + ".pdf");
	}

	public boolean isDownloaded(String Name) {
		return new File(Environment.getExternalStorageDirectory(), fc.folderName + "/" + Name + ".pdf").exists();
	}

	/**
	 * This returns null when the file is missing, unreadable or holds unexpected classes. Splash
	 * treats null like an empty list and fetches from the service instead.
	 */
	public ArrayList<HashMap<String, String>> getDataFromLocal(String name) {
		ArrayList<HashMap<String, String>> mapList = null;
		FileInputStream file = null;
		try {
			file = new FileInputStream(new File(fc.getLocalCache() + "/"+name+".srl"));
			ObjectInputStream in = new ObjectInputStream(file) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String n = desc.getName();
					// Only ArrayList, HashMap and String may be read back. Any other class in the
					// stream raises InvalidClassException, which the catch below turns into a null
					// result.
					if (!n.equals(ArrayList.class.getName()) && !n.equals(HashMap.class.getName())
							&& !n.equals(String.class.getName())) {
						throw new InvalidClassException(n, "Unexpected class in cache file");
					}
					return super.resolveClass(desc);
				}
			};
			// This cast is unchecked. The class filter above admits nothing but lists, maps and
			// strings.
			mapList = (ArrayList<HashMap<String, String>>) in.readObject();
			in.close();

		} catch (Exception e) {
			Log.i("getDataFromLocal Exception", e.toString());
			// A file that could not be read is closed all the same.
			try {
				if (file != null)
					file.close();
			} catch (IOException x) {
			}
		}
		return mapList;
	}

	/**
	 * The file is written as <cache dir>/<name>.srl, the same path getDataFromLocal reads. A write
	 * failure is only logged, and the file closed.
	 */
	public void writeDataToDisc(String name, ArrayList<HashMap<String, String>> Dataobjects) {
		FileOutputStream file = null;
		try {
			file = new FileOutputStream(fc.getLocalCache() + "/"+name+".srl");
			ObjectOutput out = new ObjectOutputStream(file);
			// The list and its contents must be serializable. Lists of string maps are, and those
			// are the only classes getDataFromLocal accepts.
			out.writeObject(Dataobjects);
			out.close();
		} catch (Exception e) {
			Log.i("setObjectToLocal Exception", e.toString());
			try {
				if (file != null)
					file.close();
			} catch (IOException x) {
			}
		}
	}

}
