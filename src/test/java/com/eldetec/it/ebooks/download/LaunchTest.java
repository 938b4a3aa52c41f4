package com.eldetec.it.ebooks.download;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;

public class LaunchTest extends AppTest {

	@Test
	public void launchShowsTheNewestBooks() throws Exception {
		books(40);
		table("authors.tsv", "1\tAda", "2\tAlan");
		table("publishers.tsv", "1\tNorth Press");

		MainActivity main = launch();

		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		assertEquals(30, grid.getCount());
		assertEquals("Book 40", ((java.util.HashMap<?, ?>) grid.getItemAtPosition(0)).get("name"));
		assertEquals("Book 11", ((java.util.HashMap<?, ?>) grid.getItemAtPosition(29)).get("name"));
	}
}
