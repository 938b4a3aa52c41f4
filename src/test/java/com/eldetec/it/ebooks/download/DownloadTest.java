/*
 * Exercises book downloads end to end: saving a book into the books folder and opening it,
 * refusing a title that climbs out of that folder, servers that send no length or break off, and
 * the Downloads screen that follows a running download, cancels it and lists saved books. Local
 * HTTP servers started inside tests model slow or broken hosts; a test points the selected book's
 * download_link at one before clicking Download. DownloadTask's static isDownloading and progress
 * fields are polled to tell when a download has ended.
 */
package com.eldetec.it.ebooks.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTest {

	/**
	 * Matches FileCache's folderName, so saved files are checked in that folder under external
	 * storage.
	 */
	final File folder = new File(Environment.getExternalStorageDirectory(), "eBooks For Programmers");

	/**
	 * Filled from a Random seeded with 1, so every run serves and compares the same 50,000 bytes.
	 */
	byte[] pdf = new byte[50000];

	void data() throws Exception {
		new java.util.Random(1).nextBytes(pdf);
		Files.write(new File(data, "c.pdf").toPath(), pdf);
		// Row 3's title, ../x, as a file name would land one folder up; no row has a cover, and
		// only c.pdf exists on the service.
		table("books.tsv", "1\tLearning C\t1\t1\t\tc.pdf", "2\tJava\t1\t1\t\tjava.pdf", "3\t../x\t1\t1\t\tc.pdf");
	}

	/** Book detail's Download, then the dialog's button with that text. */
	static void download(Book_detail detail, String button) {
		click(detail, "Download");
		// Clicks whichever of the two buttons carries the label, so callers need not know its
		// side.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE })
			if (dialog.getButton(which).getText().toString().equals(button))
				dialog.getButton(which).performClick();
		// Runs what the click posted before the caller checks toasts or started activities.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	Book_detail detail(MainActivity main, int position) throws Exception {
		tap(main.gv, position);
		return next(main);
	}

	@Test
	public void aBookIsSavedOnceAndThenOpened() throws Exception {
		data();
		MainActivity main = launch();
		// Position 2 is book 1, Learning C, whose c.pdf the service holds.
		Book_detail detail = detail(main, 2);
		download(detail, "Download it");
		// Download it opens another screen, started here as the system would before waiting for
		// the download to end.
		next(detail);
		await(() -> !DownloadTask.isDownloading);
		// The file is named after the title plus .pdf and holds exactly the served bytes.
		assertEquals("Learning C \nDownloaded...", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(pdf, Files.readAllBytes(new File(folder, "Learning C.pdf").toPath()));

		// Once the file exists the dialog offers Open It, which sends a view intent for the saved
		// file typed as a PDF.
		download(detail, "Open It");
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		assertEquals(new File(folder, "Learning C.pdf").getPath(), open.getData().getPath());
		// With started activities checked against what can handle them, no viewer is found and the
		// app toasts instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		download(detail, "Open It");
		assertEquals("NO Pdf Viewer", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNameThatLeavesTheFolderIsRefused() throws Exception {
		data();
		Book_detail detail = detail(launch(), 0);
		download(detail, "Download it");
		// The download ends canceled, nothing appears one folder up where ../x.pdf would resolve,
		// and the downloading flag is cleared.
		await(() -> "../x\nDownloading Canceled".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(folder.getParentFile(), "x.pdf").exists());
		assertFalse(DownloadTask.isDownloading);
	}

	@Test
	public void aBookOfUnknownLengthIsSavedAndOneThatBreaksOffLeavesNothing() throws Exception {
		data();
		// Answers without a length: the whole book, or its start and then a broken connection.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		chunked.createContext("/", exchange -> {
			boolean whole = exchange.getRequestURI().getPath().equals("/whole.pdf");
			// A length of 0 makes the server send the body chunked, with no Content-Length header.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(pdf, 0, whole ? pdf.length : 10000);
			exchange.getResponseBody().flush();
			// Throwing after 10,000 bytes ends the exchange without the closing chunk, so the
			// client sees a body cut off.
			if (!whole)
				throw new java.io.IOException("broken off");
			exchange.close();
		});
		chunked.start();
		String server = "http://127.0.0.1:" + chunked.getAddress().getPort();
		MainActivity main = launch();
		try {
			Book_detail c = detail(main, 2);
			MainActivity.selectedMap.put("download_link", server + "/whole.pdf");
			download(c, "Download it");
			await(() -> !DownloadTask.isDownloading);
			assertEquals("Learning C \nDownloaded...", ShadowToast.getTextOfLatestToast());
			assertArrayEquals(pdf, Files.readAllBytes(new File(folder, "Learning C.pdf").toPath()));
			// With no total length known, progress still must not go negative.
			assertTrue(DownloadTask.progress >= 0);

			Book_detail java = detail(main, 1);
			MainActivity.selectedMap.put("download_link", server + "/broken.pdf");
			download(java, "Download it");
			await(() -> "Java\nDownloading Canceled".equals(ShadowToast.getTextOfLatestToast()));
			// The broken download is canceled and leaves no partial Java.pdf behind.
			assertFalse(new File(folder, "Java.pdf").exists());
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	public void downloadsShowsTheRunningDownloadUntilCancelAndListsTheSavedBooks() throws Exception {
		data();
		// A server that sends half of a book and holds the rest until the test lets it go.
		CountDownLatch release = new CountDownLatch(1);
		HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		held.createContext("/", exchange -> {
			// Announces 20,000 bytes but sends 10,000 first, so progress holds at 50 until the
			// latch is released.
			exchange.sendResponseHeaders(200, 20000);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[10000]);
			out.flush();
			try {
				release.await(20, TimeUnit.SECONDS);
				out.write(new byte[10000]);
			} catch (Exception e) {
			}
			exchange.close();
		});
		// A pool executor lets the held exchange block without stalling the server's other
		// requests.
		held.setExecutor(Executors.newCachedThreadPool());
		held.start();
		MainActivity main = launch();
		try {
			Book_detail first = detail(main, 2);
			download(first, "Download it");
			next(first);
			await(() -> !DownloadTask.isDownloading);

			Book_detail java = detail(main, 1);
			MainActivity.selectedMap.put("download_link", "http://127.0.0.1:" + held.getAddress().getPort() + "/java.pdf");
			download(java, "Download it");
			// Download returns while the body is still held, so progress cannot have reached 100.
			assertTrue(DownloadTask.progress < 100);
			Downloads downloads = next(java);
			ProgressBar bar = (ProgressBar) downloads.findViewById(R.id.progressBar1);
			// The Downloads screen follows the shared progress: 10,000 of 20,000 bytes shows as
			// 50.
			await(() -> bar.getProgress() == 50);
			assertEquals(View.VISIBLE, downloads.findViewById(R.id.imageView1).getVisibility());

			// One book at a time: another Download brings this screen forward.
			Book_detail other = detail(main, 0);
			click(other, "Download");
			assertEquals("Other book is downloading,\nYou Can download Single Book at a time", ShadowToast.getTextOfLatestToast());
			Intent front = shadowOf(other).getNextStartedActivity();
			assertEquals(Downloads.class.getName(), front.getComponent().getClassName());
			// The reorder flag alone brings the running Downloads screen forward instead of
			// starting a new one.
			assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, front.getFlags());

			click(downloads, "Cancel");
			// Cancel comes before the rest of the body is released, so the download ends canceled
			// rather than finished.
			release.countDown();
			await(() -> "Java\nDownloading Canceled".equals(ShadowToast.getTextOfLatestToast()));
			// The progress task has ended too: it no longer follows the shared progress.
			DownloadTask.progress = 70;
			Thread.sleep(100);
			assertEquals(50, bar.getProgress());
		} finally {
			held.stop(0);
		}

		// The saved books, not the cache folder nor the canceled one; a tap opens one.
		menu(main, "Downloads");
		Downloads saved = next(main);
		// Opened from the menu with no download running, the screen hides Cancel.
		assertEquals(View.GONE, saved.findViewById(R.id.btn_cancel).getVisibility());
		ListView list = (ListView) saved.findViewById(R.id.listView1);
		// Only Learning C.pdf is listed; the hidden cache folder and the canceled Java download
		// are absent.
		assertEquals(1, list.getCount());
		assertEquals("Learning C.pdf", list.getItemAtPosition(0));
		tap(list, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/pdf", open.getType());
		assertEquals(new File(folder, "Learning C.pdf").getPath(), open.getData().getPath());
	}
}
