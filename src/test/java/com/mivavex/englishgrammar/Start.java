package com.mivavex.englishgrammar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app in Robolectric, its host here, and prints the main menu as the screen shows it.
 * Run on demand: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		ControllerActivity main = Screens.start();
		List<String> names = Screens.rows(main), descriptions = Screens.rows(main, R.id.bottomtext);
		for (int i = 0; i < names.size(); i++) {
			System.out.println(names.get(i) + " - " + descriptions.get(i));
		}
	}
}
