/*
 * Checks that the main screen fetches an XML ad configuration and stores it in the "configAds"
 * preferences. serve answers at the host, port and path named by url_xml with one fixed XML body,
 * and stop shuts that server down after each test so the next one can bind the same port. Each
 * test starts the app, waits until the banner container holds one child, reads the stored keys and
 * then taps a menu row to see which screen opens. With no server started, nothing answers the
 * fetch, and the stored values must be cleared.
 */
package com.mivavex.englishgrammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

	/**
	 * Stays null in tests that never call serve, which stop checks before stopping.
	 */
	private HttpServer server;

	/** Serves this XML at the address that url_xml names, on this machine. */
	private void serve(String item) throws Exception {
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.url_xml));
		// A URL with no explicit port gives -1 here, which InetSocketAddress rejects, so url_xml
		// must name a port; backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getPort()), 0);
		// The item text is a run of tags such as <ads>2</ads>, placed inside <data><item>.
		byte[] body = ("<data><item>" + item + "</item></data>").getBytes("UTF-8");
		server.createContext(url.getPath(), exchange -> {
			// Giving the exact length sends a fixed-length body; a length of 0 would mean chunked.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		// Starts before the app does, so the server already listens when the fetch is made.
		server.start();
	}

	@After
	public void stop() {
		// A delay of 0 closes at once and frees the port for the next test.
		if (server != null) server.stop(0);
	}

	/** Starts the app and waits until the worker's message has loaded the banner. */
	private ControllerActivity startAndWait() throws InterruptedException {
		ControllerActivity main = Screens.start();
		LinearLayout banner = main.findViewById(R.id.adViewContainerMain);
		Screens.waitFor(() -> banner.getChildCount() > 0);
		// Exactly one child, so the banner is added once and not again.
		assertEquals(1, banner.getChildCount());
		return main;
	}

	/**
	 * Mode 0 is MODE_PRIVATE; the file name must match the one the app writes.
	 */
	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("configAds", 0);
	}

	@Test
	public void savesTheConfigurationAndTapsOpenAtOnce() throws Exception {
		serve("<ads>2</ads><bannerKey>b-1</bannerKey><sbannerKey>s-1</sbannerKey><fullKey>f-1</fullKey>");
		ControllerActivity main = startAndWait();

		assertEquals("2", config().getString("adsFlag", null));
		assertEquals("b-1", config().getString("bannerKey", null));
		assertEquals("s-1", config().getString("sbannerKey", null));
		assertEquals("f-1", config().getString("fullKey", null));
		// Row 2 is Irregular Verbs; with adsFlag 2 the tap starts IVActivity straight away.
		Screens.tapRow(main, 2);
		Screens.open(main, IVActivity.class);
	}

	@Test
	public void aMissingKeyIsSavedEmpty() throws Exception {
		serve("<ads>1</ads><bannerKey>b-1</bannerKey><sbannerKey>s-1</sbannerKey>");
		startAndWait();

		// The absent fullKey is stored as an empty string, not left unset, since the default here
		// is null.
		assertEquals("", config().getString("fullKey", null));
		assertEquals("s-1", config().getString("sbannerKey", null));
		assertEquals("1", config().getString("adsFlag", null));
	}

	@Test
	public void aFailedFetchClearsTheConfiguration() throws Exception {
		// commit writes synchronously, so the old values exist before the app starts.
		config().edit().putString("sbannerKey", "old").putString("adsFlag", "2").commit();
		ControllerActivity main = startAndWait();

		// Every key is gone, including the preset ones.
		assertTrue(config().getAll().isEmpty());
		// Even with no configuration, row 0 opens LessonLookupActivity.
		Screens.tapRow(main, 0);
		Screens.open(main, LessonLookupActivity.class);
	}
}
