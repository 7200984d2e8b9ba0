/*
 * Tests the idioms list (main row 3), the detail screen and the favorite idioms list (main row 4).
 * openFavorites waits because that list's adapter is set only after queued main-looper work runs.
 * Searching, the Previous and Next buttons, the star and the Home button are each checked against
 * the idioms in the bundled database.
 */
package com.mivavex.englishgrammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IdiomsTest {

	private static IdiomsListActivity openIdioms() {
		ControllerActivity main = Screens.start();
		Screens.tapRow(main, 3);
		return Screens.open(main, IdiomsListActivity.class);
	}

	private static IdiomSearchActivity openFavorites() throws InterruptedException {
		ControllerActivity main = Screens.start();
		Screens.tapRow(main, 4);
		IdiomSearchActivity favorites = Screens.open(main, IdiomSearchActivity.class);
		ListView list = favorites.findViewById(R.id.lstList);
		// Adapter stays null until the looper runs that work; waitFor idles it for up to 10
		// seconds.
		Screens.waitFor(() -> list.getAdapter() != null);
		return favorites;
	}

	@Test
	public void idiomsListFiltersAndOpensDetail() {
		IdiomsListActivity idioms = openIdioms();
		assertEquals(Arrays.asList("a piece of cake", "break the ice", "hit the books",
				"once in a blue moon", "under the weather"), Screens.rows(idioms));
		// Row 3 is once in a blue moon; its description spans two lines.
		assertEquals("Very rarely.\nUsed of things that seldom happen.", Screens.rows(idioms, R.id.bottomtext).get(3));

		// "the" is a substring of three idioms, so three rows remain.
		Screens.type(idioms, "the");
		assertEquals(Arrays.asList("break the ice", "hit the books", "under the weather"), Screens.rows(idioms));
		Screens.type(idioms, "zebra");
		assertEquals(0, Screens.rows(idioms).size());
		Screens.press(idioms, "Clear");
		assertEquals(5, Screens.rows(idioms).size());

		// Row 2 of the full list is hit the books, and the detail shows it.
		Screens.tapRow(idioms, 2);
		assertEquals("hit the books", Screens.text(Screens.open(idioms, DetailActivity.class), R.id.txtName));
	}

	@Test
	public void detailRendersMarkersStepsAroundAndStars() throws InterruptedException {
		IdiomsListActivity idioms = openIdioms();
		Screens.tapRow(idioms, 0);
		DetailActivity detail = Screens.open(idioms, DetailActivity.class);
		String text = Screens.text(detail, R.id.txtExample);
		// The raw **newline** and ^^^ markers in the data must be gone from the shown text, with a
		// bullet in their place where one is expected.
		assertTrue(text.startsWith("Something very easy to do.\nInformal.\n\nExample\nThe test was a piece of cake.\n\u25CF For her"));
		assertFalse(text.contains("**newline**") || text.contains("^^^"));

		// Previous from the first idiom wraps round to the last one, under the weather; Next wraps
		// back.
		Screens.press(detail, "Previous");
		assertEquals("under the weather", Screens.text(detail, R.id.txtName));
		Screens.press(detail, "Next");
		assertEquals("a piece of cake", Screens.text(detail, R.id.txtName));

		// The star sets the bookmark of idiom 1 in the idiomlist table to "1".
		detail.findViewById(R.id.imgFavorite).performClick();
		assertEquals("1", General.dbHelper.getIdiomBookmarkStatus("idiomlist", 1));
		// break the ice was already a favorite, as the next test shows, so two rows now appear.
		assertEquals(Arrays.asList("a piece of cake", "break the ice"), Screens.rows(openFavorites()));

		// Home starts ControllerActivity.
		Screens.press(detail, "Home");
		Screens.open(detail, ControllerActivity.class);
	}

	@Test
	public void favoriteIdiomsLoadFilterAndOpen() throws InterruptedException {
		IdiomSearchActivity favorites = openFavorites();
		assertEquals(Arrays.asList("break the ice"), Screens.rows(favorites));

		// cake matches an idiom that is not a favorite, so the search covers favorites only.
		Screens.type(favorites, "cake");
		assertEquals(0, Screens.rows(favorites).size());
		// Upper case still matches break the ice.
		Screens.type(favorites, "ICE");
		assertEquals(1, Screens.rows(favorites).size());

		Screens.tapRow(favorites, 0);
		assertEquals("break the ice", Screens.text(Screens.open(favorites, DetailActivity.class), R.id.txtName));
	}
}
