/*
 * Tests the main menu screen under Robolectric: starting it copies data9.db into the files
 * directory and lists seven rows in a fixed order. Rows 5 and 6, the Share button and the back key
 * must each start a given intent, read as the next started activity from Robolectric's shadow.
 * Each test starts a fresh activity.
 */
package com.mivavex.englishgrammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {

	@Test
	public void startCopiesTheDatabaseAndListsTheMenu() {
		ControllerActivity main = Screens.start();

		// File.length gives 0 for a missing file, so this proves the copy exists and is non-empty.
		assertTrue(new File(main.getFilesDir(), "data9.db").length() > 0);
		// Other tests tap rows by these indexes, so the order matters: 2 Irregular Verbs, 5 Rate,
		// 6 More apps.
		assertEquals(Arrays.asList("Grammar Topics", "Favorite Topics", "Irregular Verbs",
				"Necessary Idioms & Phrases", "Favorite Idioms & Phrases", "Rate This App",
				"More Free English Apps"), Screens.rows(main));
		ListView list = main.findViewById(R.id.lstList);
		// A null convertView makes the adapter inflate a fresh row view.
		ImageView icon = list.getAdapter().getView(2, null, list).findViewById(R.id.icon);
		// getCreatedFromResId tells which drawable resource the row icon was made from.
		assertEquals(R.drawable.verb, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rateAndMoreAppsOpenTheMarket() {
		ControllerActivity main = Screens.start();

		Screens.tapRow(main, 5);
		Intent rate = Screens.nextIntent(main);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.mivavex.englishgrammar", rate.getDataString());

		Screens.tapRow(main, 6);
		Intent more = Screens.nextIntent(main);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// Only the prefix is checked; the publisher name after it is not.
		assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
	}

	@Test
	public void shareOpensAChooserWithTheAppLink() {
		ControllerActivity main = Screens.start();

		Screens.press(main, "Share");
		Intent chooser = Screens.nextIntent(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the share intent itself in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.mivavex.englishgrammar"));
	}

	@Test
	public void backOnTheMainScreenGoesHome() {
		ControllerActivity main = Screens.start();

		// Back on the main screen starts the home screen instead of only finishing.
		main.onBackPressed();
		Intent home = Screens.nextIntent(main);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
