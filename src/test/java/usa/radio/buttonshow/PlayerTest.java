/*
 * Drives the player screen against the served stations. Each test reaches the main screen and
 * opens a station through a grid cell or the menu. The tests then check the stream, the toggle and
 * spinner, the volume bar, the favourite star, sharing, and the station menu against the service's
 * static fields and the stored data.
 */
package usa.radio.buttonshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import usa.radio.buttonshow.DataManipulators.FavoriteShowDataManipulator;

public class PlayerTest extends AppTestCase {
	/**
	 * The stream URL that the served data gives station 77.
	 */
	private static final String STREAM_77 = "http://127.0.0.1:47080/files/stream77.aac";

	/** Opens the station in grid cell position of the main screen (0 Talk, 1 Jazz, 2 Button Radio One). */
	private StationsSideMenuFragmentActivity open(Activity main, int position) {
		// The clicked view is a freshly built cell. Running the host for 300 ms afterwards brings
		// up the player activity that the click starts.
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return (StationsSideMenuFragmentActivity) host.run(300);
	}

	private static String favourite(Context context) {
		FavoriteShowDataManipulator favourite = new FavoriteShowDataManipulator(context);
		favourite.open();
		// Reads the objectid stored in favoriteShow. An empty table makes this throw, because the
		// cursor has no row.
		String objectid = favourite.getEntry().getString(0);
		favourite.close();
		return objectid;
	}

	@Test
	public void thePlayerPlaysTheStationAndTheToggleStopsAndRestartsIt() {
		Activity main = mainScreen();
		// The player shows the logo only once the file has downloaded, so the test waits for it
		// first.
		waitFor(() -> new File(app.getFilesDir(), "logo77.png").length() > 0);
		Activity player = open(main, 2);
		ToggleButton toggle = (ToggleButton) player.findViewById(R.id.toggleButton01);
		View spinner = player.findViewById(R.id.pDialog);

		assertEquals(STREAM_77, RadioService.mUrl);
		assertNotNull(RadioService.multiPlayer);
		assertTrue(RadioService.getPlayerStatus());
		assertTrue(toggle.isChecked());
		assertEquals("http://127.0.0.1:47080/files/nowonair.html",
				shadowOf(StationsFragment.liveOnAirWebView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, player.findViewById(R.id.webviewmetadatalayout).getVisibility());
		assertNotNull(((ImageView) player.findViewById(R.id.stationLogo)).getDrawable());

		// Stopping clears the player status and releases the player object.
		toggle.performClick();
		assertFalse(RadioService.getPlayerStatus());
		assertNull(RadioService.multiPlayer);

		toggle.performClick();
		// While the stream prepares, the spinner shows and the toggle is hidden.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(View.INVISIBLE, toggle.getVisibility());
		// Host's media info takes 100 ms to prepare, after which the spinner goes and the toggle
		// comes back.
		waitFor(() -> spinner.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		assertTrue(RadioService.getPlayerStatus());
	}

	@Test
	public void eachCodecPlaysThroughItsPlayerAndSwitchingStopsTheOldStream() {
		open(mainScreen(), 1);
		// The mp3 station plays through mp3player, not MediaPlayer.
		assertNotNull(RadioService.mp3player);
		waitFor(() -> Boolean.TRUE.equals(RadioService.getPlayerStatus()));

		// Switching to the ogg station stops the mp3 stream and starts MediaPlayer with the spinner
		Activity player = open(host.show(new Intent(app, SideMenuFragmentActivity.class)), 0);
		assertNull(RadioService.mp3player);
		assertEquals(View.VISIBLE, player.findViewById(R.id.pDialog).getVisibility());
		// 200 ms is longer than the 100 ms preparation that Host's media info sets, so playback
		// has begun.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(RadioService.getMediaPlayer().isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.pDialog).getVisibility());

		// Stopping and playing again releases the first MediaPlayer
		MediaPlayer first = RadioService.getMediaPlayer();
		player.findViewById(R.id.toggleButton01).performClick();
		player.findViewById(R.id.toggleButton01).performClick();
		// END is the state of a released MediaPlayer.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void withoutAStreamOrANetworkThePlayerSaysSo() throws Exception {
		// This removes the station's stream URL and codec and leaves their columns empty.
		edit("stations.tsv", "/files/stream12.mp3\tmp3", "\t");
		open(mainScreen(), 1);
		assertEquals("No audio streaming!", ShadowToast.getTextOfLatestToast());
		assertFalse(((ToggleButton) host.current().findViewById(R.id.toggleButton01)).isChecked());

		Activity main = host.show(new Intent(app, SideMenuFragmentActivity.class));
		// With no active network, the next open must refuse to play.
		network(null);
		Activity player = open(main, 2);
		assertEquals("For this function the app requires internet access", ShadowToast.getTextOfLatestToast());
		assertFalse(((ToggleButton) player.findViewById(R.id.toggleButton01)).isChecked());
	}

	@Test
	public void theVolumeBarSetsTheMusicVolumeAndFollowsIt() {
		Activity player = open(mainScreen(), 2);
		SeekBar bar = (SeekBar) player.findViewById(R.id.volumeSeekBar);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// The bar runs from 0 to 100, so 40 means 0.4 of the stream. With a maximum of 15, that
		// sets step 6.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
		assertEquals(Math.round(0.4f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 100, true);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// 600 ms covers one 500 ms monitor poll, which moves the bar to the new volume.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0, bar.getProgress());
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// With a maximum of 15: 7 of 15 is about 46.7, which truncates to 46.
		assertEquals((int) ((float) (max / 2) / max * 100), bar.getProgress());
	}

	@Test
	public void theStarTogglesTheFavouriteAndTheNextStartOpensIt() {
		Activity main = mainScreen();
		// No favourite stored yet
		SQLiteDatabase db = app.openOrCreateDatabase("radioFifty", 0, null);
		db.execSQL("DELETE FROM favoriteShow");
		db.close();
		Activity player = open(main, 2);
		ImageView star = (ImageView) player.findViewById(R.id.favoriteShow);
		// The clicks store 77, then "0", then 77 again. This shows that each click toggles the
		// favourite and that the last one leaves it set.
		star.performClick();
		assertEquals("77", favourite(app));
		assertEquals(R.drawable.favorite_yes, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals("0", favourite(app));
		assertEquals(R.drawable.favorite_no, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();

		// The favourite is cached in a static field, so it is cleared for the next start to read
		// it from the table.
		RootActivity.usersFavoriteShow = null;
		host.launch();
		Activity favourite = host.run(300);
		assertTrue(favourite instanceof StationsSideMenuFragmentActivity);
		assertEquals("77", StationsSideMenuFragmentActivity.objectid);
		assertEquals(STREAM_77, StationsSideMenuFragmentActivity.streaming);
	}

	@Test
	public void shareOffersTheStationAndStoreLinkThroughAChooser() {
		Activity player = open(mainScreen(), 2);
		player.findViewById(R.id.shareButton).performClick();
		Intent[] chooser = new Intent[1];
		// The array lets the lambda assign the intent it finds.
		waitFor(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The shared text is the station title and the app name, followed by a store link.
		assertEquals("Listening Button Radio One on The Radio Button\n\n \n\n "
				+ "https://play.google.com/store/apps/details?id=usa.radio.buttonshow", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theStationMenuOffersItsLinksWithIconsThenButtonShowsAndExit() {
		Activity player = open(mainScreen(), 2);
		ExpandableListView list = (ExpandableListView) player.findViewById(R.id.expandable_list_stations);
		assertEquals("[Button Radio One, Facebook, Twitter, Website, Button Shows, Exit]", ScreensTest.menu(list).toString());
		int[] icons = { R.drawable.facebook, R.drawable.twitter, R.drawable.website_icon, R.drawable.grid_icon, R.drawable.exiticon };
		for (int i = 0; i < icons.length; i++) {
			// Child 0 is the station's title, so the icons start at child 1.
			View row = list.getExpandableListAdapter().getChildView(0, i + 1, false, null, list);
			ImageView icon = (ImageView) row.findViewById(R.id.img_child);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		ScreensTest.clickMenu(player, R.id.expandable_list_stations, "Facebook");
		SocialFacebookFragment facebook = (SocialFacebookFragment) ((StationsSideMenuFragmentActivity) player)
				.getSupportFragmentManager().findFragmentById(R.id.content);
		// The link opens inside the menu's fragment rather than in a browser.
		assertEquals("http://127.0.0.1:47080/files/page.html", shadowOf(facebook.webview).getLastLoadedUrl());

		ScreensTest.clickMenu(player, R.id.expandable_list_stations, "Button Shows");
		// "Button Shows" finishes the player, and the main screen it starts is shown next.
		assertTrue(player.isFinishing());
		Activity main = host.run(300);
		assertTrue(main instanceof SideMenuFragmentActivity);

		player = open(main, 0);
		list = (ExpandableListView) player.findViewById(R.id.expandable_list_stations);
		// Talk Button's data has other links, so its menu lists those instead.
		assertEquals("[Talk Button, Youtube, Button+, Button Shows, Exit]", ScreensTest.menu(list).toString());
		ScreensTest.clickMenu(player, R.id.expandable_list_stations, "Exit");
		assertTrue(player.isFinishing());
		// Exit also stops playback.
		assertFalse(RadioService.getPlayerStatus());
	}
}
