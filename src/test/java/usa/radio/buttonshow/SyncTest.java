package usa.radio.buttonshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.ConnectivityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import usa.radio.buttonshow.DataManipulators.StationsDataManipulator;

public class SyncTest extends AppTestCase {

	private List<String> stations() {
		StationsDataManipulator stations = new StationsDataManipulator(app).open();
		List<String> rows = new ArrayList<String>();
		for (String[] row : stations.selectAll()) {
			rows.add(row[4] + " " + row[0]);
		}
		stations.close();
		return rows;
	}

	private String stored(String column, String sql) {
		android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("radioFifty", 0, null);
		Cursor c = db.rawQuery(sql, null);
		String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		db.close();
		return value;
	}

	@Test
	public void startSyncsInfoAndStationsThenOpensTheSplash() {
		assertTrue(sync() instanceof StartUpAdv);

		assertEquals("[31 Talk Button, 12 Jazz Button, 77 Button Radio One]", stations().toString());
		assertEquals("0003", stored("priority", "SELECT priority FROM radioStations WHERE objectid = '31'"));
		assertEquals("startup.png", stored("startupadvname", "SELECT startupadvname FROM radioInfo"));
		assertEquals("1796378400", stored("updateid", "SELECT updateid FROM UpdateTable"));
		assertEquals("0", stored("objectid", "SELECT objectid FROM favoriteShow"));
		assertNotNull(RadioService.getInstance());
		waitFor(() -> new File(app.getFilesDir(), "startup.png").length() > 0);
	}

	@Test
	public void withoutNetworkTheAlertShowsThenTheStoredData() {
		sync();
		network(null);
		host.launch();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertTrue(shadowOf(alert).getMessage().toString()
				.startsWith("We are unable to establish an internet connection"));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.run(1000) instanceof StartUpAdv);
		assertEquals(3, stations().size());
	}

	@Test
	public void aFirstStartWithoutNetworkReachesTheMainScreen() {
		network(null);
		host.launch();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.run(1000) instanceof SideMenuFragmentActivity);
		assertEquals(0, stations().size());
	}

	@Test
	public void onlyStationsNewerThanTheStoredOnesAreFetched() throws Exception {
		sync();
		// 31 changes without a newer date, so it is not fetched; 12 is newer; 77 is removed
		edit("stations.tsv", "Talk Button", "Talk Button Renamed");
		edit("stations.tsv", "Jazz Button\t2\t", "Jazz Button Two\t12\t");
		edit("stations.tsv", "2026-12-02T10:00:00Z", "2026-12-10T10:00:00Z");
		edit("stations.tsv", "77\t1\t", "77\t0\t");
		edit("stations.tsv", "2026-12-01T10:00:00Z", "2026-12-11T10:00:00Z");
		host.launch();
		host.run(1000);

		assertEquals("[12 Jazz Button Two, 31 Talk Button]", stations().toString());
		assertEquals("0012", stored("priority", "SELECT priority FROM radioStations WHERE objectid = '12'"));
		assertEquals("1796983200", stored("updateid", "SELECT updateid FROM UpdateTable"));
	}

	@Test
	public void aRefusedOrFailedRequestGoesOnWithTheStoredData() throws Exception {
		sync();
		// A refused answer is no update
		edit("server.properties", "give_permission=buttonshow-radio-app", "give_permission=other");
		host.launch();
		assertTrue(host.run(1000) instanceof StartUpAdv);

		// The server is gone before the stations request
		network(null);
		RootActivity root = (RootActivity) host.launch();
		network(ConnectivityManager.TYPE_WIFI);
		server.stop();
		root.stationsDataMBool = true;
		root.callStations();
		assertTrue(host.run(1000) instanceof StartUpAdv);

		// and before the update request
		host.launch();
		assertTrue(host.run(1000) instanceof StartUpAdv);
		assertEquals(3, stations().size());
	}

	@Test
	public void anUnchangedUpdateIdFetchesNothing() throws Exception {
		sync();
		edit("info.properties", "startup.png", "other.png");
		host.launch();
		host.run(1000);
		assertEquals("startup.png", stored("startupadvname", "SELECT startupadvname FROM radioInfo"));
	}
}
