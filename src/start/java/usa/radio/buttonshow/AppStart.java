/*
 * Starts the content server, launches the app through Host with printing on, and lets it run until
 * nothing new has started for seven seconds. The server is stopped afterwards either way.
 */
package usa.radio.buttonshow;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the content server stand-in and the app under Robolectric from its launcher
 * intent, printing each screen it shows, until the app waits for the user.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer(ContentServer.DEFAULT_DATA);
		try {
			Host host = new Host();
			// Printing makes each screen, dialog and toast change appear on standard output.
			host.print = true;
			host.launch();
			// Longer than the splash, so the screen after it shows before the app is taken as waiting
			host.run(7000);
		} finally {
			// Runs even when the app throws, so the server does not outlive the test.
			server.stop();
		}
	}
}
