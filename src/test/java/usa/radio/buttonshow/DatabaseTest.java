/*
 * Checks the schema that DBAdapter creates and upgrades, and the storage rules of the info and
 * station classes. Each check counts or reads rows in the raw file through count.
 */
package usa.radio.buttonshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import usa.radio.buttonshow.DataManipulators.DBAdapter;
import usa.radio.buttonshow.DataManipulators.DataManipulator;
import usa.radio.buttonshow.DataManipulators.StationsDataManipulator;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Opens the same database file directly, so the checks see what the app wrote without going
	 * through its classes.
	 */
	private long count(String sql) {
		SQLiteDatabase db = app.openOrCreateDatabase(DBAdapter.DATABASE_NAME, 0, null);
		// longForQuery returns the first column of the first row, so this also reads single values
		// such as an id.
		long count = DatabaseUtils.longForQuery(db, sql, null);
		db.close();
		return count;
	}

	@Test
	public void theAdapterCreatesTheFourTables() {
		// Opening the adapter once creates the tables.
		new DBAdapter(app).open().close();
		assertEquals(4, count("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN "
				+ "('radioInfo', 'radioStations', 'UpdateTable', 'favoriteShow')"));
	}

	@Test
	public void aVersionOneFileIsClearedAndGetsTheNewColumns() {
		// This builds a file with the version-1 tables, each holding one row, so the adapter finds
		// an older schema and data to clear.
		SQLiteDatabase old = app.openOrCreateDatabase(DBAdapter.DATABASE_NAME, 0, null);
		old.execSQL("CREATE TABLE radioInfo (id INTEGER PRIMARY KEY autoincrement, startupadvlink TEXT, "
				+ "startupadvname TEXT, webpage TEXT, modifiedat TEXT)");
		old.execSQL("CREATE TABLE radioStations (id INTEGER PRIMARY KEY autoincrement, title TEXT, priority TEXT, "
				+ "image TEXT, streaming TEXT, codec TEXT, modifiedat TEXT, objectid TEXT, state TEXT, facebooklink TEXT, "
				+ "twitterlink TEXT, youtubelink TEXT, buttonpluslink TEXT, websitelink TEXT)");
		old.execSQL("CREATE TABLE UpdateTable (id INTEGER PRIMARY KEY autoincrement, updateid TEXT)");
		old.execSQL("CREATE TABLE favoriteShow (id INTEGER PRIMARY KEY autoincrement, objectid TEXT)");
		old.execSQL("INSERT INTO radioInfo (startupadvname) VALUES ('old.png')");
		old.execSQL("INSERT INTO radioStations (objectid) VALUES ('5')");
		old.execSQL("INSERT INTO UpdateTable (updateid) VALUES ('9')");
		old.execSQL("INSERT INTO favoriteShow (objectid) VALUES ('5')");
		old.setVersion(1);
		old.close();

		// By the time the adapter is closed, the test expects every table to be empty and the new
		// columns to be added.
		new DBAdapter(app).close();
		// This sums the rows of all four tables, so any row that remains makes the result
		// non-zero.
		assertEquals(0, count("SELECT (SELECT COUNT(*) FROM radioInfo) + (SELECT COUNT(*) FROM radioStations)"
				+ " + (SELECT COUNT(*) FROM UpdateTable) + (SELECT COUNT(*) FROM favoriteShow)"));
		// The two new columns in radioInfo plus the one in radioStations make 3.
		assertEquals(3, count("SELECT COUNT(*) FROM pragma_table_info('radioInfo') WHERE name IN ('enableAdMob', 'adMobPublisherId')")
				+ count("SELECT COUNT(*) FROM pragma_table_info('radioStations') WHERE name = 'nowonairlink'"));
	}

	@Test
	public void theInfoTableKeepsOneRowAddressedById() {
		new DBAdapter(app).close();
		DataManipulator info = new DataManipulator(app).open();
		info.createEntry("link", "first.png", "", "100", "no", "");
		// The second createEntry replaces the first, so one row remains and it holds second.png.
		info.createEntry("link", "second.png", "", "200", "yes", "unit");
		assertEquals(1, count("SELECT COUNT(*) FROM radioInfo"));
		Cursor c = info.getInfo();
		assertEquals("second.png", c.getString(c.getColumnIndex("startupadvname")));
		c.close();

		// The single row's id is read so the update and delete address that row.
		long id = count("SELECT id FROM radioInfo");
		assertTrue(info.updateEntry(id, "link", "third.png", "", "300", "no", ""));
		// getEntryDate gives back the fourth argument of the last update, "300".
		assertEquals("300", info.getEntryDate().getString(0));
		assertTrue(info.deleteEntry(id));
		// The row is already gone, so the second delete reports false.
		assertFalse(info.deleteEntry(id));
		info.close();
	}

	@Test
	public void stationsAreKeyedByObjectIdAndListedByPriority() {
		new DBAdapter(app).close();
		StationsDataManipulator stations = new StationsDataManipulator(app).open();
		stations.createEntry("Low", "0002", "l.png", "s1", "aac", "10", "77", "1", "", "", "", "", "", "");
		stations.createEntry("High", "0010", "h.png", "s2", "mp3", "30", "8", "1", "", "", "", "", "", "");
		// The update matches objectid "77" and succeeds. The next one names "99", which no row
		// has, so it returns false.
		assertTrue(stations.updateEntry("Low Renamed", "0002", "l.png", "s1", "aac", "20", "77", "1", "", "", "", "", "", ""));
		assertFalse(stations.updateEntry("None", "0001", "", "", "", "5", "99", "1", "", "", "", "", "", ""));

		// selectAll puts High, with priority "0010", ahead of Low, with "0002".
		assertEquals("High", stations.selectAll().get(0)[0]);
		assertEquals("Low Renamed", stations.getFirstStation().getString(0));
		assertEquals("mp3", stations.getFavoriteStation("8").getString(3));
		// The dates are "30" for High and "20" after Low's update, and getEntryDate returns "30".
		assertEquals("30", stations.getEntryDate().getString(0));
		// Deleting by objectid "8" leaves only station 77.
		assertTrue(stations.deleteEntry("8"));
		assertEquals("[77]", stations.getStationIds().toString());
		stations.close();
	}
}
