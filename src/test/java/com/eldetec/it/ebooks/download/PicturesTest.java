/*
 * Checks the picture loader against the local book service: a grid cell's picture, a later load
 * made after the service stops, the widths that the two thumbnail qualities give, and one view
 * handed two URLs in a row. settle() makes each check deterministic: it waits until the loader's
 * shared pool has run all queued work, then drains the main looper. Each test calls DisplayImage,
 * then settle(), and only then reads the shown width.
 */
package com.eldetec.it.ebooks.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.eldetec.it.ebooks.download.imageloader.ImageLoader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PicturesTest extends AppTest {

	static final String BIG = "http://books-service.example/itb_webservice/files/big.png";

	/** Lets the loaders' background work end, then runs what it posted. */
	static void settle() throws Exception {
		// Reads the loader's private static pool by reflection, so renaming that field or changing
		// its type breaks every test here.
		Field field = ImageLoader.class.getDeclaredField("executorService");
		field.setAccessible(true);
		ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
		// Once every thread of the pool waits here, all that was queued before has ended.
		CountDownLatch all = new CountDownLatch(executor.getMaximumPoolSize());
		// With a maximum of, say, 4 threads, 4 tasks are queued, and the latch opens only when all
		// 4 run at once; that needs each earlier task to have left its thread.
		for (int i = 0; i < executor.getMaximumPoolSize(); i++)
			executor.submit(() -> {
				all.countDown();
				all.await();
				return null;
			});
		all.await();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCellShowsItsPictureWhichIsKeptInTheCache() throws Exception {
		table("books.tsv", "1\tBook\t1\t1\tbig.png");
		picture("big.png", 400, 400);
		MainActivity main = launch();
		ImageView cell = (ImageView) main.gv.getChildAt(0).findViewById(R.id.iv_list_item);
		// A 400×400 file shows 200 wide in the cell.
		await(() -> shownWidth(cell) == 200);

		// With the service stopped, the new loader below can only get the picture from what the
		// first load kept.
		service.stop();
		ImageLoader loader = new ImageLoader(main);
		ImageView view = new ImageView(main);
		// Uses the link stored under book_img_url in the adapter's row for the first cell, the
		// same one the cell loaded.
		loader.DisplayImage(((HashMap<?, ?>) main.gv.getItemAtPosition(0)).get("book_img_url").toString(), R.drawable.mask, view);
		// Nothing is on the view yet, because the loaded picture is set only by work posted to the
		// main looper.
		assertEquals(0, shownWidth(view));
		settle();
		assertEquals(200, shownWidth(view));
	}

	@Test
	public void lowQualityGivesASmallerPictureThanHigh() throws Exception {
		picture("big.png", 400, 400);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		int[] widths = new int[2];
		// Quality 0 is tried first, then 1, each value also indexing widths.
		for (int quality : new int[] { 0, 1 }) {
			setting.thumb_quality.setSelection(quality);
			// Runs the spinner's pending selection work before the next loader is built.
			shadowOf(Looper.getMainLooper()).idle();
			ImageLoader loader = new ImageLoader(setting);
			ImageView view = new ImageView(setting);
			loader.DisplayImage(BIG, R.drawable.mask, view);
			settle();
			widths[quality] = shownWidth(view);
		}
		// From the same 400-pixel file, quality 0 shows 100 wide and quality 1 shows 200.
		assertEquals(100, widths[0]);
		assertEquals(200, widths[1]);
	}

	@Test
	public void aRecycledViewKeepsToItsLastUrlAndAFailedUrlToThePlaceholder() throws Exception {
		picture("big.png", 400, 400);
		ImageView view = new ImageView(Robolectric.setupActivity(Favorite.class));
		ImageLoader loader = new ImageLoader(view.getContext());
		loader.DisplayImage(BIG, R.drawable.mask, view);
		// The same view is switched to a file the service lacks, which it answers with 404.
		loader.DisplayImage(BIG.replace("big", "missing"), R.drawable.mask, view);
		settle();
		// Width 0: the big picture from the first call is not put on the view once it holds the
		// second URL, and the failed load leaves the placeholder.
		assertEquals(0, shownWidth(view));
	}
}
