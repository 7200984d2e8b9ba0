/*
 * Tests the grammar topic list (main row 0) and the favorite topics list (main row 1), both shown
 * by LessonLookupActivity. In the full list a child topic is padded 30 under its header, while in
 * favorites the padding is 2. The search keeps a header above each matching child, and tapping
 * that header starts nothing. The star on a topic flips its bookmark between "1" and "0", and the
 * favorites list reloads when it is shown again.
 */
package com.mivavex.englishgrammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	/**
	 * Row 0 gives all topics, row 1 only the favorites.
	 */
	private static LessonLookupActivity openTopics(int row) {
		ControllerActivity main = Screens.start();
		Screens.tapRow(main, row);
		return Screens.open(main, LessonLookupActivity.class);
	}

	@Test
	public void grammarTopicsListFilterAndOpen() {
		LessonLookupActivity topics = openTopics(0);
		assertEquals(Arrays.asList("Tenses", "Present Simple", "Past Simple", "Present Perfect",
				"Articles", "Nouns", "Countable and Uncountable Nouns"), Screens.rows(topics));
		ListView list = topics.findViewById(R.id.lstList);
		// Row 1, Present Simple, is indented 30 under the Tenses header at row 0.
		assertEquals(30, list.getAdapter().getView(1, null, list).findViewById(R.id.toptext).getPaddingLeft());

		Screens.type(topics, "PERFECT");
		// "PERFECT" matches regardless of case and keeps the Tenses header above Present Perfect.
		assertEquals(Arrays.asList("Tenses", "Present Perfect"), Screens.rows(topics));
		Screens.type(topics, "present");
		assertEquals(Arrays.asList("Tenses", "Present Simple", "Present Perfect"), Screens.rows(topics));
		Screens.press(topics, "Clear");
		// All seven rows again.
		assertEquals(7, Screens.rows(topics).size());

		Screens.tapRow(topics, 0);
		// The Tenses header starts no activity, so no intent is pending.
		assertNull(Screens.nextIntent(topics));
		Screens.tapRow(topics, 2);
		TopicActivity topic = Screens.open(topics, TopicActivity.class);
		assertTrue(Screens.text(topic, R.id.txtContent).contains("finished actions"));
	}

	@Test
	public void theStarTogglesAFavoriteTopic() {
		LessonLookupActivity favorites = openTopics(1);
		// At first only Past Simple is a favorite.
		assertEquals(Arrays.asList("Past Simple"), Screens.rows(favorites));
		ListView list = favorites.findViewById(R.id.lstList);
		assertEquals(2, list.getAdapter().getView(0, null, list).findViewById(R.id.toptext).getPaddingLeft());

		LessonLookupActivity topics = openTopics(0);
		// Row 1 is Present Simple, whose bookmark is topic 2.
		Screens.tapRow(topics, 1);
		TopicActivity topic = Screens.open(topics, TopicActivity.class);
		topic.findViewById(R.id.imgFavorite).performClick();
		assertEquals("1", General.dbHelper.getBookmarkStatus(2));
		// A newly opened favorites list shows the new star, in the same order as the full list.
		assertEquals(Arrays.asList("Present Simple", "Past Simple"), Screens.rows(openTopics(1)));

		// A second click clears the bookmark back to "0".
		topic.findViewById(R.id.imgFavorite).performClick();
		assertEquals("0", General.dbHelper.getBookmarkStatus(2));
	}

	@Test
	public void theFavoritesListDropsATopicUnstarredFromIt() {
		ControllerActivity main = Screens.start();
		Screens.tapRow(main, 1);
		// Keeps the ActivityController so the list can later be stopped and then restarted like a
		// screen the user returns to.
		ActivityController<LessonLookupActivity> favorites = Robolectric.buildActivity(LessonLookupActivity.class, Screens.nextIntent(main)).setup();
		Screens.tapRow(favorites.get(), 0);
		TopicActivity topic = Screens.open(favorites.get(), TopicActivity.class);
		// Pause and stop it, as when TopicActivity covers it.
		favorites.pause().stop();

		topic.findViewById(R.id.imgFavorite).performClick();
		topic.onBackPressed();
		// On its return the list must reload and drop the unstarred Past Simple, leaving no rows.
		favorites.restart().resume();
		assertEquals(0, Screens.rows(favorites.get()).size());
	}

	@Test
	public void homeAndBackReturnToTheMainScreen() {
		LessonLookupActivity topics = openTopics(0);
		// Back from the topics list starts ControllerActivity instead of only finishing.
		topics.onBackPressed();
		Screens.open(topics, ControllerActivity.class);

		// Row 4, Articles, opens a topic, unlike the Tenses header.
		Screens.tapRow(topics, 4);
		TopicActivity topic = Screens.open(topics, TopicActivity.class);
		Screens.press(topic, "Home");
		Screens.open(topic, ControllerActivity.class);
	}
}
