/*
 * Tests the main screen's grids: how launch reads a window of the newest books and caches the
 * lists, how the dropdown swaps adapters and taps open detail screens, how each grid pages in more
 * rows when its last cell is drawn and when it stops, search results, and Refresh emptying the
 * cache and going back to Splash. Paging tests run AsyncTasks inline and poll the adapters' counts
 * and isLoading flags, and Splash's static window bounds, through await.
 */
package com.eldetec.it.ebooks.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Adapter;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.eldetec.it.ebooks.download.imageloader.FileCache;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class MainScreenTest extends AppTest {

	/**
	 * Reads the name entry of the HashMap the adapter holds at that position.
	 */
	static String name(Adapter adapter, int position) {
		return ((HashMap<?, ?>) adapter.getItem(position)).get("name").toString();
	}

	/**
	 * Author rows for ids 1 to count, named Author N.
	 */
	static String[] authors(int count) {
		String[] authors = new String[count];
		for (int i = 1; i <= count; i++)
			authors[i - 1] = i + "\tAuthor " + i;
		return authors;
	}

	@Test
	public void launchReadsTheNewestWindowAndCachesTheLists() throws Exception {
		books(100);
		table("authors.tsv", "1\tAda");
		table("publishers.tsv", "1\tNorth Press");
		MainActivity main = launch();
		// Of 100 books the launch shows the newest 30, from Book 100 down to Book 71.
		assertEquals(30, main.bAdapter.getCount());
		assertEquals("Book 100", name(main.bAdapter, 0));
		assertEquals("Book 71", name(main.bAdapter, 29));

		// A second launch reads the cache first: renamed rows don't show, and with the service
		// gone the authors and publishers still do.
		table("authors.tsv", "1\tRenamed");
		books(100);
		table("books.tsv", "100\tRenamed");
		main = launch();
		assertEquals("Book 100", name(main.bAdapter, 0));
		assertEquals("Ada", name(main.bAuthor, 0));
		// After the service stops, a third launch still fills authors and publishers from the
		// cache.
		service.stop();
		main = launch();
		assertEquals("Ada", name(main.bAuthor, 0));
		assertEquals("North Press", name(main.bPublisher, 0));
	}

	@Test
	public void aServiceWithNoBooksYetStillOpensTheMainScreen() throws Exception {
		table("authors.tsv", "1\tAda");
		MainActivity main = launch();
		// With no books table the books grid is empty, yet authors still load.
		assertEquals(0, main.bAdapter.getCount());
		assertEquals("Ada", name(main.bAuthor, 0));
	}

	@Test
	public void aNewestIdUnderThirtyGivesTheWindowFromZero() throws Exception {
		books(20);
		MainActivity main = launch();
		// Twenty books put the newest id under 30, so the window starts at 0 instead of going
		// negative and ends at 20.
		assertEquals(0, Splash.b_start);
		assertEquals(20, Splash.b_end);
		assertEquals(20, main.bAdapter.getCount());
		assertEquals("Book 1", name(main.bAdapter, 19));
	}

	@Test
	public void dropdownSwapsTheGridsAndTapsOpenTheirScreens() throws Exception {
		books(3);
		table("authors.tsv", "1\tAda");
		table("publishers.tsv", "1\tNorth Press");
		MainActivity main = launch();
		ActionBar bar = main.getSupportActionBar();

		bar.setSelectedNavigationItem(1);
		assertSame(main.bPublisher, main.gv.getAdapter());
		tap(main.gv, 0);
		assertEquals(Author_publisher_detail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("North Press", MainActivity.selectedMap.get("name"));

		bar.setSelectedNavigationItem(2);
		assertSame(main.bAuthor, main.gv.getAdapter());
		// The fourth entry asks for an ad and keeps the tab and its grid.
		bar.setSelectedNavigationItem(3);
		// The authors adapter stays, so a tap still opens an author screen.
		assertSame(main.bAuthor, main.gv.getAdapter());
		assertSame(MainActivity.authors, MainActivity.selectedTab);
		tap(main.gv, 0);
		assertEquals(Author_publisher_detail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		bar.setSelectedNavigationItem(0);
		assertSame(main.bAdapter, main.gv.getAdapter());
		tap(main.gv, 1);
		assertEquals(Book_detail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Book 2", MainActivity.selectedMap.get("name"));
	}

	@Test
	public void booksPageDownToIdZeroThenStop() throws Exception {
		books(70);
		MainActivity main = launch();
		BookAdapter books = main.bAdapter;
		assertEquals(30, books.getCount());
		// The page is fetched at once, and the grid's list takes it on the UI thread only.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Drawing cell 29, the last of 30, is what asks for the next page.
		books.getView(29, null, main.gv);
		assertEquals(30, books.getCount());
		await(() -> books.getCount() == 60 && !books.isLoading);
		// Pages hold 30 books: ids 70 to 41, then 40 to 11, so cell 59 is Book 11; the last ten
		// end at Book 1.
		assertEquals("Book 11", name(books, 59));
		books.getView(59, null, main.gv);
		await(() -> books.getCount() == 70);
		assertEquals("Book 1", name(books, 69));
		// At id 0 the last page is in: a later draw of the last cell asks for nothing.
		assertTrue(books.isLoading);
		// Splash.b_start, the window's start id, has reached 0.
		assertEquals(0, Splash.b_start);
	}

	@Test
	public void authorsPageUntilAPageComesBackEmpty() throws Exception {
		table("authors.tsv", authors(60));
		MainActivity main = launch();
		Author_adapter adapter = main.bAuthor;
		// Authors come 50 to a page in id order; the second page holds the other 10, so cell 59 is
		// Author 60.
		assertEquals(50, adapter.getCount());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		adapter.getView(49, null, main.gv);
		assertEquals(50, adapter.getCount());
		await(() -> adapter.getCount() == 60 && !adapter.isLoading);
		assertEquals("Author 60", name(adapter, 59));
		adapter.getView(59, null, main.gv);
		// After the third request, Splash.a_r_start reads 0 and the looper runs; the adapter then
		// stays loading with 60 rows, so an empty page ends paging.
		await(() -> Splash.a_r_start == 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(adapter.isLoading);
		assertEquals(60, adapter.getCount());
	}

	@Test
	public void searchShowsTheMatchingBooksOnly() throws Exception {
		books(40);
		MainActivity main = launch();
		main.searchView.setQuery("BOOK 3", true);
		await(() -> main.gv.getAdapter() != main.bAdapter);
		BookAdapter found = (BookAdapter) main.gv.getAdapter();
		// BOOK 3 matches regardless of case: books 3 and 30 to 39, eleven in all, newest first.
		assertEquals(11, found.getCount());
		assertEquals("Book 39", name(found, 0));
		// The results are not a window of all books: their last cell asks for no more.
		found.getView(10, null, main.gv);
		assertFalse(found.isLoading);

		main.searchView.setQuery("nothing like it", true);
		await(() -> main.gv.getAdapter() != found);
		// A query with no match gives an empty adapter, and the screen stays open.
		assertEquals(0, main.gv.getAdapter().getCount());
		assertFalse(main.isFinishing());
	}

	@Test
	public void refreshEmptiesTheCacheAndStartsAgainFromSplash() throws Exception {
		books(5);
		table("authors.tsv", authors(60));
		MainActivity main = launch();
		// Paging authors to 60 leaves list files in the cache folder before Refresh.
		main.bAuthor.getView(49, null, main.gv);
		await(() -> main.bAuthor.getCount() == 60);
		FileCache cache = new FileCache(main);
		assertTrue(cache.getLocalCache().list().length > 0);
		menu(main, "Refresh");
		await(() -> main.isFinishing());
		// Refresh empties the cache folder and finishes the screen, then Splash starts again.
		assertEquals(0, cache.getLocalCache().list().length);
		Splash splash = next(main);
		await(() -> shadowOf(splash).peekNextStartedActivity());
		MainActivity again = next(splash);
		// It starts again from the first authors, not from the page the grid had reached.
		assertEquals("Author 1", name(again.bAuthor, 0));
		// The fresh launch holds the first page of 50 authors.
		assertEquals(50, again.bAuthor.getCount());
	}
}
