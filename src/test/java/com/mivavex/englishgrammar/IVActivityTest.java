/*
 * Opens Irregular Verbs from main row 2 and checks its list, search and Clear button. "GO" keeps
 * forgo and go, so the search matches a substring of the base form regardless of case; "went", a
 * past form, matches nothing.
 */
package com.mivavex.englishgrammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IVActivityTest {

	@Test
	public void listsFiltersByBaseFormAndClears() {
		ControllerActivity main = Screens.start();
		Screens.tapRow(main, 2);
		IVActivity verbs = Screens.open(main, IVActivity.class);
		assertEquals(Arrays.asList("be", "begin", "forgo", "go", "take", "write"), Screens.rows(verbs));
		// Row 3 is go; its lower text lists both past forms on separate lines.
		assertTrue(Screens.rows(verbs, R.id.bottomtext).get(3).contains("Past Simple: went\nPast Participle: gone"));

		Screens.type(verbs, "GO");
		assertEquals(Arrays.asList("forgo", "go"), Screens.rows(verbs));
		// went is go's past simple, yet no row matches, so only the base form is searched.
		Screens.type(verbs, "went");
		assertEquals(0, Screens.rows(verbs).size());
		Screens.type(verbs, "go");
		// Clear restores all six rows even though the search box held "go".
		Screens.press(verbs, "Clear");
		assertEquals(6, Screens.rows(verbs).size());
	}
}
