/*
 * Gives each test a fresh copy of the server's data, a server on that copy, a Host, and a Wi-Fi
 * network. It also clears the app's static state between tests. The helpers edit the data, switch
 * the network, and drive the app to the screen after the sync or to the main screen. waitFor polls
 * a condition while pumping the main looper. After each test, the app's timer and stream are
 * stopped and the server is shut down.
 */
package usa.radio.buttonshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app against the content server stand-in, serving a copy of its data that a test may
 * edit, through the same Host as the start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	protected File data;
	protected ContentServer server;
	protected Host host;
	protected Context app;

	@Before
	public void startServer() throws Exception {
		// Each test gets its own copy of the data, so an edit made by one test never reaches
		// another.
		data = temp.newFolder("data");
		Path from = ContentServer.DEFAULT_DATA.toPath();
		// The walk visits a directory before its contents, so each directory exists before the
		// files in it are copied.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// The relative path is resolved as a string, so the copy also works if the source
				// lies on another file system.
				Path to = data.toPath().resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(to);
				} else {
					Files.copy(file, to);
				}
			}
		}
		server = new ContentServer(data);
		host = new Host();
		app = RuntimeEnvironment.getApplication();
		// The app keeps these in static fields, which a new process starts without
		RootActivity.usersFavoriteShow = null;
		RadioService.playerStatus = null;
		RadioService.checkCalls = false;
		RadioService.lastNetStatusSet = false;
		RadioService.noNetworkCounter = 0;
		StationsFragment.favoriteObjectId = null;
		// mCodec is private, so reflection is the only way to reset it to null.
		Field codec = RadioService.class.getDeclaredField("mCodec");
		codec.setAccessible(true);
		codec.set(null, null);
		// Starting on Wi-Fi means the app sees a connected network unless a test calls
		// network(null).
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void stopAll() {
		// The status timer and the stream outlive the activities, so they are stopped here before
		// the next test starts.
		if (RadioService.networkStatusTimer != null) {
			RadioService.networkStatusTimer.cancel();
		}
		if (RadioService.getInstance() != null) {
			RadioService.stopStreaming();
		}
		server.stop();
	}

	/** Makes type the active network, or none for null. */
	protected void network(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is reported as connected and available, which is the state the app checks
		// before streaming.
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Replaces text in a file of the server's data. */
	protected void edit(String file, String text, String replacement) throws IOException {
		Path path = new File(data, file).toPath();
		String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		// Throwing when the text is missing makes a test fail loudly when the data has changed,
		// instead of running on unedited data.
		if (!content.contains(text)) {
			throw new IllegalArgumentException(text);
		}
		Files.write(path, content.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the app from its launcher and runs it until the screen after the sync shows. */
	protected Activity sync() {
		host.launch();
		// A second of quiet is enough for the sync's background work to finish and for the next
		// screen to show.
		return host.run(1000);
	}

	/** Syncs, then shows the main screen as the splash does. */
	protected SideMenuFragmentActivity mainScreen() {
		sync();
		// The main screen is shown directly rather than waiting for the splash to time out.
		return (SideMenuFragmentActivity) host.show(new Intent(app, SideMenuFragmentActivity.class));
	}

	/** Lets the app's threads and main looper run until condition holds, for at most 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// The 15-second limit turns a condition that never holds into a failure instead of a hang.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// Background threads post their results to the main looper, so it is idled after each
			// sleep for those results to land.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
