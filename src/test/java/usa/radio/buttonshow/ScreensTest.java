/*
 * Checks the splash, the main screen, its side menu, and the start of a station from the play
 * button or a grid cell. It also checks the ad banner and the start and stop reports. menu and
 * clickMenu read and click the single group of an expandable side menu; PlayerTest uses them as
 * well.
 */
package usa.radio.buttonshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import shared.ui.actionscontentview.ActionsContentView;
import usa.radio.buttonshow.DataManipulators.DataManipulator;

public class ScreensTest extends AppTestCase {

	/**
	 * True only when a bitmap was actually decoded, not just when a drawable is set.
	 */
	private static boolean showsBitmap(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	/** The entries of a side menu's one group. */
	static List<String> menu(ExpandableListView list) {
		// Side menus have a single group, so only group 0 is read.
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
			entries.add((String) list.getExpandableListAdapter().getChild(0, i));
		}
		return entries;
	}

	static void clickMenu(Activity activity, int listId, String entry) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(listId);
		// An entry that is not in the menu gives -1, and that click lands on the group header.
		int position = menu(list).indexOf(entry);
		// In the flat list, position 0 is the group header, so child i sits at i + 1. The id
		// passed is the child index.
		list.performItemClick(new View(activity), position + 1, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theSplashShowsTheStartupImageThenTheMainScreen() {
		long start = System.currentTimeMillis();
		Activity splash = sync();
		assertTrue(splash instanceof StartUpAdv);
		assertTrue(showsBitmap((ImageView) splash.findViewById(R.id.imageview)));
		while (!(host.run(100) instanceof SideMenuFragmentActivity)) {
			assertTrue(System.currentTimeMillis() - start < 10000);
		}
		// The splash shows for at least 5 s, and the loop above fails if the main screen takes 10
		// s or longer.
		assertTrue(System.currentTimeMillis() - start >= 5000);
	}

	@Test
	public void theSplashIsSkippedWithoutAnImageOrWhilePlaying() throws Exception {
		// A name the app cannot show as an image makes it skip the splash and go straight to the
		// main screen.
		edit("info.properties", "startupadvname=startup.png", "startupadvname=noBigImage");
		sync();
		assertTrue(host.current() instanceof SideMenuFragmentActivity);

		// While a stream plays, the splash finishes at once, even though an image is stored.
		RadioService.playerStatus = true;
		new DataManipulator(app).open()
				.createEntry("", "startup.png", "", "1", "no", "");
		Activity splash = host.show(new Intent(app, StartUpAdv.class));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theMainScreenShowsTheFeaturedStationAndAllStationsByPriority() {
		mainScreen();
		// The logos download beside the first screen; the next one built shows them
		waitFor(() -> new File(app.getFilesDir(), "logo12.png").length() > 0
				&& new File(app.getFilesDir(), "logo31.png").length() > 0
				&& new File(app.getFilesDir(), "logo77.png").length() > 0);
		Activity main = host.show(new Intent(app, SideMenuFragmentActivity.class));

		assertTrue(showsBitmap((ImageView) main.findViewById(R.id.stationLogo)));
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		String[] titles = { "Talk Button", "Jazz Button", "Button Radio One" };
		for (int i = 0; i < titles.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], ((TextView) cell.findViewById(R.id.text)).getText().toString());
			assertTrue(showsBitmap((ImageView) cell.findViewById(R.id.image)));
		}
		// With nothing playing, the label shows the app's name.
		assertEquals("The Radio Button", ((TextView) main.findViewById(R.id.currentShow)).getText().toString());
		// Ads are disabled in the default data, so the banner stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.admob_layout).getVisibility());

		RadioService.playerStatus = true;
		RadioService.setCurrentShow("Jazz Button");
		main = host.show(new Intent(app, SideMenuFragmentActivity.class));
		// While playing, the label names the current show.
		assertEquals("Current Show: Jazz Button", ((TextView) main.findViewById(R.id.currentShow)).getText().toString());
	}

	@Test
	public void theSideMenuOpensTheWebsiteAndBackReturnsHomeThenCloses() {
		SideMenuFragmentActivity main = mainScreen();
		ActionsContentView menu = (ActionsContentView) main.findViewById(R.id.actionsContentView);
		// The actions button toggles the side menu, and the second click closes it again.
		main.onActionsButtonClick(null);
		assertTrue(menu.isActionsShown());
		main.onActionsButtonClick(null);
		assertFalse(menu.isActionsShown());

		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandable_list);
		assertEquals("[More Button Shows, Website, Exit]", menu(list).toString());
		clickMenu(main, R.id.expandable_list, "Website");
		WebsiteFragment website = (WebsiteFragment) main.getSupportFragmentManager().findFragmentByTag(WebsiteFragment.TAG);
		assertTrue(website.isVisible());
		assertEquals("http://127.0.0.1:47080/files/page.html", shadowOf(website.webview).getLastLoadedUrl());

		// The first back press returns from the website to home. The second finishes the activity.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG).isVisible());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theMenuOffersTheWebsiteOnlyWhenTheInfoHasOne() throws Exception {
		// With an empty website, the menu drops that entry.
		edit("info.properties", "website=/files/page.html", "website=");
		SideMenuFragmentActivity main = mainScreen();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandable_list);
		assertEquals("[More Button Shows, Exit]", menu(list).toString());
		clickMenu(main, R.id.expandable_list, "Exit");
		assertTrue(main.isFinishing());
	}

	@Test
	public void thePlayButtonAndAGridCellOpenTheirStation() {
		Activity main = mainScreen();
		// The play button opens the featured station, 77, and finishes the main screen.
		main.findViewById(R.id.playBtn).performClick();
		Intent station = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StationsSideMenuFragmentActivity.class.getName(), station.getComponent().getClassName());
		assertEquals("77", station.getStringExtra("objectid"));
		assertEquals("http://127.0.0.1:47080/files/stream77.aac", station.getStringExtra("streaming"));
		assertTrue(main.isFinishing());

		main = host.show(new Intent(app, SideMenuFragmentActivity.class));
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Cell 1 is Jazz Button, whose codec is mp3.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Activity player = host.run(300);
		assertTrue(player instanceof StationsSideMenuFragmentActivity);
		assertEquals("Jazz Button", StationsSideMenuFragmentActivity.title);
		assertEquals("mp3", StationsSideMenuFragmentActivity.codec);
	}

	@Test
	public void withAdsEnabledEachScreenAddsABannerWithTheStoredUnitId() throws Exception {
		// Enabling ads with a unit id makes each screen build a banner with that id.
		edit("info.properties", "enableAdMob=no\nadMobPublisherId=", "enableAdMob=yes\nadMobPublisherId=unit-7");
		ShadowLog.clear();
		Activity main = mainScreen();
		LinearLayout banner = (LinearLayout) main.findViewById(R.id.admob_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getChildAt(0) instanceof AdView);

		main.findViewById(R.id.playBtn).performClick();
		Activity player = host.run(300);
		assertTrue(((LinearLayout) player.findViewById(R.id.admob_layout)).getChildAt(0) instanceof AdView);
		// One load request per screen, main and player, makes 2.
		long requests = ShadowLog.getLogsForTag("AdView").stream().filter(log -> log.msg.equals("loadAd unit-7")).count();
		assertEquals(2, requests);
	}

	@Test
	public void eachScreenReportsItsStartAndStop() {
		ShadowLog.clear();
		mainScreen();
		// Collects the start and stop messages logged under the tracker's tag, in order.
		StringBuilder reports = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			reports.append(item.msg).append(';');
		}
		// The splash reports nothing; the main screen's activity and its home page each report
		assertEquals("activityStart RootActivity;activityStop RootActivity;"
				+ "activityStart SideMenuFragmentActivity;activityStart SideMenuFragmentActivity;", reports.toString());
	}
}
