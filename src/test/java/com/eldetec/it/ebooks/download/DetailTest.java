/*
 * Checks the screens reached from the main grid: a book's detail with its cover, folding
 * description and details, and its Buy and Read online buttons; the favourite star and the
 * Favorite list kept by Database_handler; author and publisher screens that list their books and
 * still do from the cache once the service stops; and Reader's two addresses. The data method
 * writes three books, three authors, two publishers and one cover into the service's folder, and
 * open picks a dropdown entry and taps a cell to reach a screen.
 */
package com.eldetec.it.ebooks.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {

	/**
	 * Only book 1 has every column through a buy link; books 2 and 3 stop after the ISBN. Author 3
	 * owns no book, and publisher 2's name holds characters that HTML must escape.
	 */
	void data() throws Exception {
		table("authors.tsv", "1\tAda", "2\tAlan", "3\tNobody");
		table("publishers.tsv", "1\tNorth Press", "2\tTom & Jerry <Books>");
		table("books.tsv",
				"1\tLearning C\t1\t1\tcover1.png\tc.pdf\tThe <b>C</b> book\t111\t2011\t300\tEnglish\t2 MB\tPDF\thttp://shop.example/c",
				"2\tJava\t2\t2\tcover2.png\tjava.pdf\tAbout Java\t222",
				"3\tAlgorithms\t1\t2\tcover3.png\talgo.pdf\tAbout algorithms\t333");
		// Only the first cover exists; 60 / 2 is below both the 70 and 200 pixel thumbnail sizes,
		// so ImageLoader decodes it unscaled and the view shows width 60.
		picture("cover1.png", 60, 80);
	}

	/** The main screen's grid for that dropdown entry, and the detail of its cell at position. */
	<T extends android.app.Activity> T open(MainActivity main, int entry, int position) throws Exception {
		// Entry 0 is the books grid, 1 publishers and 2 authors, as the tests below use them.
		main.getSupportActionBar().setSelectedNavigationItem(entry);
		tap(main.gv, position);
		return next(main);
	}

	@Test
	public void bookDetailShowsTheBookAndItsSections() throws Exception {
		data();
		// Books are newest first, so position 2 of three is book 1, the one with every column.
		Book_detail detail = open(launch(), 0, 2);
		assertEquals("Learning C", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		ImageView cover = (ImageView) detail.findViewById(R.id.detail_img);
		// The cover is loaded off the UI thread, so the test waits until it replaces the
		// placeholder.
		await(() -> shownWidth(cover) == 60);

		TextView desc = (TextView) detail.findViewById(R.id.detail_tv_desc);
		// The first click opens the description with its markup rendered as text and the sign
		// turned to a minus; a second click turns it back.
		detail.findViewById(R.id.ll_desc).performClick();
		assertEquals(View.VISIBLE, desc.getVisibility());
		assertEquals("The C book", desc.getText().toString());
		assertEquals("-", ((TextView) detail.findViewById(R.id.tv_desc_showhide)).getText().toString());
		detail.findViewById(R.id.ll_desc).performClick();
		assertEquals("+", ((TextView) detail.findViewById(R.id.tv_desc_showhide)).getText().toString());

		detail.findViewById(R.id.ll_detail).performClick();
		String details = ((TextView) detail.findViewById(R.id.detail_tv_detail)).getText().toString();
		assertTrue(details, details.contains("Publisher ------: North Press"));
		assertTrue(details, details.contains("By-------------: Ada"));
		assertTrue(details, details.contains("ISBN-----------: 111"));
		assertTrue(details, details.contains("File format----: PDF"));

		// Book 1's buy link opens as a view intent; Read online starts Reader.
		click(detail, "Buy");
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://shop.example/c", buy.getDataString());
		click(detail, "Read online");
		assertEquals(Reader.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailsEscapeTheirValues() {
		HashMap<String, String> book = new HashMap<String, String>();
		book.put("p_name", "Tom & Jerry <Books>");
		// Each value is escaped into bold HTML, and a key absent from the map shows as the text
		// null.
		String html = new Soap_functions().getBookDetailHTML(book);
		assertTrue(html, html.contains("<b>Tom &amp; Jerry &lt;Books&gt;</b>"));
		assertTrue(html, html.contains("By-------------: <b>null</b>"));
	}

	@Test
	public void theStarAddsAndRemovesAFavouriteAndFavoritesListsThem() throws Exception {
		data();
		MainActivity main = launch();
		// Positions 0, 2 and 1 are books 3, 1 and 2; the last is starred then unstarred, leaving
		// two favourites.
		for (int position : new int[] { 0, 2, 1 }) {
			Book_detail detail = open(main, 0, position);
			ImageView star = (ImageView) detail.findViewById(R.id.b_iv_favrite);
			assertEquals(R.drawable.favorites_no, shadowOf(star.getDrawable()).getCreatedFromResId());
			star.performClick();
			assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
			assertEquals(R.drawable.favorites_yes, shadowOf(star.getDrawable()).getCreatedFromResId());
			if (position == 1) {
				star.performClick();
				assertEquals("Remove from favorite", ShadowToast.getTextOfLatestToast());
				assertEquals(R.drawable.favorites_no, shadowOf(star.getDrawable()).getCreatedFromResId());
			}
		}
		menu(main, "Favorites");
		Favorite favorite = next(main);
		GridView grid = (GridView) favorite.findViewById(R.id.fav_gv);
		assertEquals(2, grid.getCount());
		tap(grid, 1);
		Book_detail detail = next(favorite);
		assertEquals(MainActivity.selectedMap.get("name"), ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		assertEquals(R.drawable.favorites_yes, shadowOf(((ImageView) detail.findViewById(R.id.b_iv_favrite)).getDrawable()).getCreatedFromResId());
		// For the book in this cell Buy fails with a toast and starts nothing.
		click(detail, "Buy");
		assertEquals("Couldn't open the buy link", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void theFavouritesTableKeepsOneRowABook() {
		Database_handler db = new Database_handler(Robolectric.buildActivity(Favorite.class).get());
		HashMap<String, String> book = new HashMap<String, String>();
		book.put("bid", "7");
		book.put("name", "Seven");
		book.put("BookDetailHTML", "<b>x</b>");
		// Inserting the same bid twice keeps one row, and the HTML column reads back unchanged;
		// removing bid 7 leaves bid 8.
		db.insertFavBook(book);
		db.insertFavBook(book);
		book.put("bid", "8");
		db.insertFavBook(book);
		assertEquals(2, db.getFavBooks().size());
		assertEquals("<b>x</b>", db.getFavBooks().get(0).get("BookDetailHTML"));
		db.removeFavBooks("7");
		assertFalse(db.isFavBooks("7"));
		assertTrue(db.isFavBooks("8"));
	}

	/**
	 * Waits until the grid, filled in the background, has an adapter, and returns its count; await
	 * takes zero since only null or false keeps it waiting.
	 */
	static int books(Author_publisher_detail screen) {
		GridView grid = (GridView) screen.findViewById(R.id.GridView1);
		return await(() -> grid.getAdapter() == null ? null : grid.getAdapter().getCount());
	}

	@Test
	public void anAuthorOrAPublisherListsItsBooksFromTheCacheAfterwards() throws Exception {
		data();
		MainActivity main = launch();
		// Author 1 has books 1 and 3, and the newer, Algorithms, comes first.
		Author_publisher_detail ada = open(main, 2, 0);
		assertEquals("Ada", ((TextView) ada.findViewById(R.id.ap_detail_title)).getText().toString());
		assertEquals(2, books(ada));
		GridView grid = (GridView) ada.findViewById(R.id.GridView1);
		assertEquals("Algorithms", ((HashMap<?, ?>) grid.getItemAtPosition(0)).get("name"));
		tap(grid, 1);
		assertEquals("Learning C", ((TextView) next(ada).findViewById(R.id.detail_title)).getText().toString());
		// Author 2 has one book and author 3 none; publisher 2, at position 1, has books 2 and 3.
		assertEquals(1, books(open(main, 2, 1)));
		assertEquals(0, books(open(main, 2, 2)));
		assertEquals(2, books(open(main, 1, 1)));

		// With the service stopped the same screens still count their books, so the lists seen
		// before came back from the cache.
		service.stop();
		assertEquals(2, books(open(main, 2, 0)));
		assertEquals(2, books(open(main, 1, 1)));
	}

	@Test
	public void readerLoadsTheOnlineViewerOrTheAdAddress() throws Exception {
		data();
		Book_detail detail = open(launch(), 0, 2);
		click(detail, "Read online");
		Reader reader = next(detail);
		WebView web = (WebView) reader.findViewById(R.id.webView1);
		// Read online wraps the URL-encoded download link in an online viewer's embedded address.
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + android.net.Uri.encode(MainActivity.selectedMap.get("download_link")),
				shadowOf(web).getLastLoadedUrl());
		assertTrue(MainActivity.selectedMap.get("download_link").endsWith("/c.pdf"));

		// Given an adURL extra, Reader loads that address as it is instead.
		reader = Robolectric.buildActivity(Reader.class, new Intent().putExtra("adURL", "http://ads.example/page")).setup().get();
		assertEquals("http://ads.example/page", shadowOf((WebView) reader.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
