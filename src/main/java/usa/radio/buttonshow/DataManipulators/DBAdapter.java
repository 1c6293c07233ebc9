/*
 * Creates and migrates the local SQLite database "radioFifty" at version 2, which has four tables:
 * info, stations, update ids and favorite show ids. Constructing a DBAdapter builds its helper,
 * and the helper opens the database at once. Opening runs any version upgrade, and then the helper
 * reruns the IF NOT EXISTS table creation, so every table exists after construction even on a file
 * that predates them. open returns the writable handle and close releases the helper's connection.
 */
package usa.radio.buttonshow.DataManipulators;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	
	
	// create the database
	static final String TABLE_NAME = "radioInfo";
	static final String TABLE_NAME_STATIONS = "radioStations";
	static final String TABLE_NAME_UPDATE = "UpdateTable";
	static final String TABLE_NAME_FAVORITESHOW = "favoriteShow";
	/**
	 * Raising this makes SQLiteOpenHelper pass the stored version to onUpgrade. The other helpers
	 * on this database also pass 2 and must stay in step.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "radioFifty";
	
	// create table info
	private static final String CREATE_TABLE_INFO =
		    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY autoincrement, " +
		    "startupadvlink TEXT, "+
		    "startupadvname TEXT, "+
			"webpage TEXT, "+
			"modifiedat TEXT, "+
		    "enableAdMob TEXT, "+ //if AdMob is needed
		    "adMobPublisherId TEXT);"; //AdMob publisher id
	
	// create table stations
	private static final String CREATE_TABLE_STATIONS =
		    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_STATIONS + " (id INTEGER PRIMARY KEY autoincrement, " +
		    "title TEXT, "+
			"priority TEXT, "+
			"image TEXT, "+
			"streaming TEXT, "+
			"codec TEXT, "+
			"modifiedat TEXT, "+
			"objectid TEXT, "+
			"state TEXT, "+
			"facebooklink TEXT, "+
			"twitterlink TEXT, "+
			"youtubelink TEXT, "+
			"buttonpluslink TEXT, "+
		    "websitelink TEXT, "+
		    "nowonairlink TEXT);";
	
	// create table update
	private static final String CREATE_TABLE_UPDATE =
		    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_UPDATE + " (id INTEGER PRIMARY KEY autoincrement, " +
		    "updateid TEXT);";
	
	// create table favourite show
	private static final String CREATE_TABLE_FAVORITESHOW =
		    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FAVORITESHOW + " (id INTEGER PRIMARY KEY autoincrement, " +
		    "objectid TEXT);";
	
	private static class DatabaseHelper  extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			// SQLiteOpenHelper calls onCreate by itself only for a brand new file. Calling it
			// again here, after getWritableDatabase has applied any upgrade, makes sure all four
			// tables exist in an older file too. Repeating it is harmless because each statement
			// uses IF NOT EXISTS.
			onCreate(getWritableDatabase());
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
				// those will be created only if their table does not exist
			    db.execSQL(CREATE_TABLE_INFO);
			    db.execSQL(CREATE_TABLE_STATIONS);
			    db.execSQL(CREATE_TABLE_UPDATE);
			    db.execSQL(CREATE_TABLE_FAVORITESHOW);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.d("RadioApp", "oldVersion: "+oldVersion);
			// A file at version 1 loses every stored row in all four tables and gains the three
			// columns that the version 2 CREATE statements already include.
			if(oldVersion<2){
				//upgrade from any previous version < 2 to 2
				//delete the old records from info, stations, update and favoriteshow tables
				db.execSQL("DELETE FROM " + TABLE_NAME);
				db.execSQL("DELETE FROM " + TABLE_NAME_STATIONS);
				db.execSQL("DELETE FROM " + TABLE_NAME_UPDATE);
				db.execSQL("DELETE FROM " + TABLE_NAME_FAVORITESHOW);
				//add new columns 
				db.execSQL("ALTER TABLE "+TABLE_NAME_STATIONS+" ADD COLUMN nowonairlink text;");
			    db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN enableAdMob text;");
			    db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN adMobPublisherId text;");
			}
		}
	}

	private final Context context;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
		
	public DBAdapter(Context ctx)
	{
		this.context = ctx;
		// The helper's constructor opens the database, so schema creation and upgrade happen here
		// rather than in open.
		DBHelper = new DatabaseHelper(context);
	}
	
		//---opens the database---
	public DBAdapter open() throws SQLException
	{
			// Returns the connection the helper already holds. Call open before using db and close
			// when done.
			db = DBHelper.getWritableDatabase();
			return this;
	}

		//---closes the database---    
	public void close()
	{
			DBHelper.close();
	}
		


}
