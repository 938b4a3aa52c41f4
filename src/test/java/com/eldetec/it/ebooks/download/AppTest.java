package com.eldetec.it.ebooks.download;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.AdapterView;

import bookservice.BookService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Each test is a fresh launch on the book service stand-in, with data that the test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	File data;
	BookService service;

	@Before
	public void startService() throws IOException {
		// With storage mounted, FileCache and downloads use the external folder that DownloadTest
		// reads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		data = temp.newFolder();
		// Each test gets a new data folder, so tables never carry over between tests.
		service = new BookService(data).useAsProxy();
		// The app's static fields outlive its activities, as in one process: a new launch.
		MainActivity.selectedTab = MainActivity.books;
		DownloadTask.isDownloading = false;
		DownloadTask.progress = 0;
	}

	@After
	public void stopService() {
		// DetailTest and MainScreenTest stop the service during the test, so this can be a second
		// stop.
		service.stop();
	}

	/** Writes a table of the service's data folder, one row a line, cells split by tabs. */
	void table(String name, String... rows) throws IOException {
		Files.write(new File(data, name).toPath(), String.join("\n", rows).getBytes("UTF-8"));
	}

	/** Books 1 to count, titled "Book N", by author 1 and publisher 1, newest last. */
	void books(int count) throws IOException {
		String[] rows = new String[count];
		// books(2) writes "1\tBook 1\t1\t1\tcover1.png\tbook1.pdf\tAbout 1" and the same row for
		// 2.
		for (int i = 1; i <= count; i++)
			rows[i - 1] = i + "\tBook " + i + "\t1\t1\tcover" + i + ".png\tbook" + i + ".pdf\tAbout " + i;
		table("books.tsv", rows);
	}

	/** Runs the main looper until the supplier gives something, while background work goes on. */
	static <T> T await(Supplier<T> value) {
		// Gives up after 20 s, so a hang fails the test instead of stalling the run.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T found = value.get();
			// Only null and Boolean.FALSE mean not yet, so a condition or a value both work. A
			// count of 0 is a real answer.
			if (found != null && !Boolean.FALSE.equals(found))
				return found;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Starts the activity that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// The cast is unchecked, so a wrong T only fails where the caller assigns the result.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Built with the intent so that its extras reach the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Splash, then the main screen that it opens once its lists are read. */
	static MainActivity launch() throws ClassNotFoundException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash reads its lists off the UI thread, so the test waits until it starts the next
		// screen.
		await(() -> shadowOf(splash).peekNextStartedActivity());
		MainActivity main = next(splash);
		// Lets the main screen's posted start-up work run before the test uses it.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps the options-menu item with that title, as a tap on the action bar does. */
	static void menu(Activity activity, String title) throws Exception {
		Window window = activity.getWindow();
		// The options menu is reached through the window's private panel state. The method and
		// field names must match the platform's window class.
		Method panel = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
		panel.setAccessible(true);
		Object state = panel.invoke(window, Window.FEATURE_OPTIONS_PANEL, false);
		Field field = state.getClass().getDeclaredField("menu");
		field.setAccessible(true);
		Menu menu = (Menu) field.get(state);
		for (int i = 0; i < menu.size(); i++)
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				return;
			}
		throw new AssertionError("no menu item " + title);
	}

	/** Writes a picture of that size into the data folder, for the service to serve. */
	void picture(String name, int width, int height) throws IOException {
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
				java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(data, name));
	}

	/** The width of the picture that a view shows, or 0 while it shows the placeholder. */
	static int shownWidth(android.widget.ImageView view) {
		android.graphics.drawable.Drawable shown = view.getDrawable();
		// R.drawable.mask is the placeholder. Anything else must be a BitmapDrawable.
		return shadowOf(shown).getCreatedFromResId() == R.drawable.mask ? 0
				: ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth();
	}

	/** Clicks the view that shows that text, such as a button. */
	static void click(Activity activity, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match. No match throws.
		found.get(0).performClick();
	}

	/** Taps the grid or list cell at that position. */
	static void tap(AdapterView<?> view, int position) {
		// Idling first lets the grid lay out its cells. Otherwise getChildAt could return null.
		shadowOf(Looper.getMainLooper()).idle();
		view.performItemClick(view.getChildAt(position), position, position);
	}
}
