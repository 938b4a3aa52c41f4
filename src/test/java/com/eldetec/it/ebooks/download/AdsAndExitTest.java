/*
 * Drives the launched app through its ad and exit paths: the Top Apps menu item and its full-page
 * ad field, Exit and the Back dialog with its two buttons, the banner each screen holds, and when
 * Back asks for the full-page ad. Each test starts from a fresh launch that AppTest sets up. Two
 * helpers look at hidden state: one reads the activity's ad field by reflection, the other infers
 * an ad request from work left on the main looper after Back.
 */
package com.eldetec.it.ebooks.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.eldetec.it.ebooks.download.imageloader.Ad_class;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AdsAndExitTest extends AppTest {

	/**
	 * Reads MainActivity's private startAppAd field by reflection, so a test can tell a loaded ad
	 * (non-null) from one already shown and dropped (null); getDeclaredField throws if the field
	 * is missing.
	 */
	static Object startAppAd(MainActivity main) throws Exception {
		Field field = MainActivity.class.getDeclaredField("startAppAd");
		field.setAccessible(true);
		return field.get(main);
	}

	/** Whether Back asked for the full-page ad: its answer is then waiting on the main looper. */
	static boolean backAsksForTheAd(Activity activity) {
		// Drains whatever setup queued first, so any message found after Back can only come from
		// Back itself; without this idle, leftover work would count as an ad request.
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		// A message still queued means Back posted something, which is only a sign of the ad when
		// the screen has no other posted work, as the callers arrange.
		boolean asked = !shadowOf(Looper.getMainLooper()).isIdle();
		// Runs that answer too, leaving the looper idle for the next check.
		shadowOf(Looper.getMainLooper()).idle();
		return asked;
	}

	@Test
	public void topAppsLoadsAnAdAndShowsItOnceThenLoadsAFreshOne() throws Exception {
		books(3);
		MainActivity main = launch();
		// The first Top Apps shows a waiting toast and keeps a new ad object until the looper
		// runs.
		menu(main, "Top Apps");
		assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
		Object first = startAppAd(main);
		assertNotNull(first);
		// Running the looper delivers the ad, after which the field is null again, so each ad is
		// shown once.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(startAppAd(main));
		// A second tap creates a new ad object rather than reusing the first, while the grid and
		// selected tab stay on books.
		menu(main, "Top Apps");
		assertNotSame(first, startAppAd(main));
		assertSame(main.bAdapter, main.gv.getAdapter());
		assertSame(MainActivity.books, MainActivity.selectedTab);
	}

	@Test
	public void exitAndBackCloseTheAppOrRateIt() throws Exception {
		MainActivity main = launch();
		menu(main, "Exit");
		assertTrue(main.isFinishing());

		// The positive button comes last, so after the loop main is the launch whose click started
		// the rate intent read below.
		for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			main = launch();
			main.onBackPressed();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Exit App ! Notice", shadowOf(dialog).getTitle().toString());
			// The dialog alone does not finish the activity; only the button click, with the
			// looper run, does.
			assertFalse(main.isFinishing());
			dialog.getButton(which).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.isFinishing());
		}
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.eldetec.it.ebooks.download", rate.getDataString());

		// While a download runs, Back warns and asks for the full-page ad instead.
		main = launch();
		// Set directly as a running download would; AppTest's setup clears it before each test.
		DownloadTask.isDownloading = true;
		assertTrue(backAsksForTheAd(main));
		assertEquals("A book is beeing download,Cancel it to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void everyScreenWithABannerHoldsIt() throws Exception {
		books(1);
		MainActivity main = launch();
		tap(main.gv, 0);
		Activity[] screens = { main, next(main), Robolectric.setupActivity(Author_publisher_detail.class),
				Robolectric.setupActivity(Downloads.class), Robolectric.setupActivity(Favorite.class),
				Robolectric.setupActivity(Reader.class) };
		for (Activity screen : screens)
			assertTrue(screen.toString(), ((ViewGroup) screen.findViewById(R.id.linearLayout_add)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void theFullPageAdShowsOncePerLaunchAndNotAfterAFailedLoad() throws Exception {
		// Screens with no work in the background, so that only an ad's answer can be waiting.
		launch();
		// A Reader on a blank page and Favorite have no background work, so anything pending after
		// Back is the ad: the first screen of a launch asks, a second one in that launch does not.
		assertTrue(backAsksForTheAd(Robolectric.buildActivity(Reader.class, new Intent().putExtra("adURL", "about:blank")).setup().get()));
		assertFalse(backAsksForTheAd(Robolectric.setupActivity(Favorite.class)));
		launch();
		Activity downloads = Robolectric.setupActivity(Downloads.class);
		// Reporting a failed load with no fill stops this launch's Back from asking; the next
		// launch asks again.
		new Ad_class(downloads).onFailedToReceiveAd(null, AdRequest.ErrorCode.NO_FILL);
		assertFalse(backAsksForTheAd(downloads));
		launch();
		assertTrue(backAsksForTheAd(Robolectric.setupActivity(Favorite.class)));
	}
}
