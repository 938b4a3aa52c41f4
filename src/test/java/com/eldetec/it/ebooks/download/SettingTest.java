/*
 * Walks the settings screen opened from the main menu: the thumbnail quality survives into a new
 * Setting activity, the clear-cache button empties the picture cache but leaves a PDF saved next
 * to it, and the Terms and Privacy buttons open dialogs with their texts.
 */
package com.eldetec.it.ebooks.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.it.ebooks.download.imageloader.FileCache;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingTest extends AppTest {

	/**
	 * Takes the first child of the latest dialog's content view as its TextView, so a dialog laid
	 * out another way fails with a cast or null error.
	 */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void settingsKeepTheQualityAndClearTheCacheButNotTheBooks() throws Exception {
		books(3);
		MainActivity main = launch();
		FileCache cache = new FileCache(main);
		// The PDF sits in the parent of the cache folder, so clearing must touch only that folder.
		File book = new File(cache.getLocalCache().getParentFile(), "Saved.pdf");
		Files.write(book.toPath(), new byte[100]);

		// An app for Android 7 and later, where world-readable preferences throw.
		main.getApplicationInfo().targetSdkVersion = android.os.Build.VERSION_CODES.N;
		menu(main, "Settings");
		Setting setting = next(main);
		// Position 1 is the default before any choice.
		assertEquals(1, setting.thumb_quality.getSelectedItemPosition());
		setting.thumb_quality.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A freshly built Setting reads back 0, so the choice is stored, not just held by this
		// spinner.
		assertEquals(0, Robolectric.buildActivity(Setting.class).setup().get().thumb_quality.getSelectedItemPosition());

		String size = cache.getCacheSize();
		// Three books give three cached pictures; the size text is the failure message.
		assertTrue(size, cache.getLocalCache().list().length == 3);
		// The label must first show the same size text that the cache reports.
		await(() -> setting.stng_btn_clear_chache.getText().toString().equals("Clear cache " + size));
		setting.stng_btn_clear_chache.performClick();
		// After the click the label falls to 0 B and the folder is empty, while the PDF stays.
		await(() -> setting.stng_btn_clear_chache.getText().toString().equals("Clear cache 0 B"));
		assertEquals(0, cache.getLocalCache().list().length);
		assertTrue(book.exists());

		click(setting, "Terms");
		// Each dialog shows its string resource as is.
		assertEquals(setting.getString(R.string.tos), dialogText());
		click(setting, "Privacy");
		assertEquals(setting.getString(R.string.privacy), dialogText());
	}
}
