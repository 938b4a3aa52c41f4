/*
 * The host's part of a start: Robolectric stands in for the phone. Starts the book service
 * stand-in on loopback with a data folder (stubs/bookservice/data unless -Dbooks.data names
 * another), points the app's HTTP at it, launches Splash as the launcher does, follows Splash's
 * startActivity to MainActivity as the system would, and prints what the main screen shows.
 * Run it with: mvn -B -q test -Dtest=Launch
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import bookservice.BookService;

import com.eldetec.it.ebooks.download.MainActivity;
import com.eldetec.it.ebooks.download.R;
import com.eldetec.it.ebooks.download.Splash;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BookService service = new BookService(new File(System.getProperty("books.data", "stubs/bookservice/data"))).useAsProxy();
		try {
			Splash splash = Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			Intent next = null;
			// Unlike the system, which starts the next activity whenever Splash asks, this polls
			// the main looper every 20 ms and stops after 60 s, leaving next null.
			for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(splash).getNextStartedActivity();
			}
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Dropdown: " + entries(main.getWindow().getDecorView()));
			GridView grid = (GridView) main.findViewById(R.id.gridView1);
			System.out.println("Grid:");
			for (int i = 0; i < grid.getChildCount(); i++)
				System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.tv_list_item)).getText());
		} finally {
			service.stop();
		}
	}

	/** The entries of the action bar's dropdown, found in the window's views. */
	private static String entries(View view) {
		if (view instanceof Spinner) {
			StringBuilder entries = new StringBuilder();
			Spinner spinner = (Spinner) view;
			for (int i = 0; i < spinner.getCount(); i++)
				entries.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
			return entries.toString();
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String found = entries(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
