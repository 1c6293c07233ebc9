/*
 * Stores and reads radio station records in the radioStations table: title, priority, image,
 * streaming value, codec, state and several web and social links. Updates and deletes find rows by
 * objectid. open builds a helper over the shared "radioFifty" database at version 2 and keeps a
 * writable handle that every query and write uses, so open comes first and close after use. The
 * helper does no schema work and relies on DBAdapter for the table. The three full-station reads
 * share one column order, so callers can index their results the same way.
 */
package usa.radio.buttonshow.DataManipulators;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class StationsDataManipulator 
{
   public static final String ROW_ID = "_id";
   /**
    * These must match the radioStations columns in DBAdapter. nowonairlink exists only after that
    * class has created or upgraded the table at version 2.
    */
   public static final String TITLE = "title";
   public static final String PRIORITY = "priority";
   public static final String IMAGE = "image";
   public static final String STREAMING = "streaming";
   public static final String CODEC = "codec";
   public static final String MODIFIEDAT = "modifiedat";
   public static final String OBJECTID = "objectid";
   public static final String STATE = "state";
   public static final String FACEBOOKLINK = "facebooklink";
   public static final String TWITTERLINK = "twitterlink";
   public static final String YOUTUBELINK = "youtubelink";
   public static final String BUTTONPLUSLINK = "buttonpluslink";
   public static final String WEBSITELINK = "websitelink";
   public static final String NOWONAIRLINK = "nowonairlink";
	
    //------------------------------------------------------------------
   // The name of the Database and Table to be used through manipulation
   //------------------------------------------------------------------
   private static final String DATABASE_NAME = "radioFifty";
   private static final String DATABASE_TABLE = "radioStations";

		// ---don't change this--- upon editing simply update version number---
   private static final int DATABASE_VERSION = 2;
   private DatabaseHelper mDbHelper;
   /**
    * This stays null until open runs, and every query below goes through it.
    */
   private SQLiteDatabase mDb;
	      private final Context mCtx;
	     
	      
   public StationsDataManipulator(Context ctx)
   {
	   this.mCtx = ctx;
   }

   /**
    * Start up the database helper class
    * 
    * @return
    * @throws SQLException
    */
   public StationsDataManipulator open() throws SQLException
   {
      mDbHelper = new DatabaseHelper(mCtx);
      mDb = mDbHelper.getWritableDatabase();
      return this;
   }

   /**
    * close the database
    */
   public void close()
   {
      mDbHelper.close();
   }

   private static class DatabaseHelper extends SQLiteOpenHelper
   {
      /**
       * Both callbacks are empty, so opening through this helper never creates or alters a table.
       */
      DatabaseHelper(Context context)
      {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }

      @Override
      public void onCreate(SQLiteDatabase db)
      {
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
      {
      }
   }
   
   /**
    * Inserts a new station row
    * 
    * @param title
    * @param priority
    * @param image
    * @param streaming
    * @param codec
    * @param modifiedat
    * @param objectid
    * @param state
    * @param facebooklink
    * @param twitterlink
    * @param youtubelink
    * @param buttonpluslink
    * @param websitelink
    * @param nowonairlink
    * @return
    */
   public long createEntry(String title,String priority, String image, String streaming,String codec,String modifiedat,String objectid,String state,String facebooklink,String twitterlink,String youtubelink,String buttonpluslink,String websitelink,String nowonairlink)
   {
	      // No check is made for an existing objectid, so inserting the same station twice gives
	      // two rows, and updateEntry and deleteEntry then act on both. Returns the new row id, or
	      // -1 if the insert fails.
	      ContentValues initialValues = new ContentValues();
	      initialValues.put(TITLE, title);
	      initialValues.put(PRIORITY, priority);
	      initialValues.put(IMAGE, image);
	      initialValues.put(STREAMING, streaming);
	      initialValues.put(CODEC, codec);
	      initialValues.put(MODIFIEDAT, modifiedat);
	      initialValues.put(OBJECTID, objectid);
	      initialValues.put(STATE, state);
	      initialValues.put(FACEBOOKLINK, facebooklink);
	      initialValues.put(TWITTERLINK, twitterlink);
	      initialValues.put(YOUTUBELINK, youtubelink);
	      initialValues.put(BUTTONPLUSLINK, buttonpluslink);
	      initialValues.put(WEBSITELINK, websitelink);
	      initialValues.put(NOWONAIRLINK, nowonairlink);
	      return mDb.insert(DATABASE_TABLE, null, initialValues);
   }// createEntry
   
   
   /**
    * Returns true only when sqlite_master lists a table with this name. A null name, a null handle
    * or a closed database gives false.
    */
   boolean isTableExists(SQLiteDatabase db, String tableName) {   
	    boolean isExist = false;
	    if (tableName != null && db != null && db.isOpen()) {
	        Cursor cursor = db.rawQuery(
	                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
	                new String[] { "table", tableName });
	        if (!cursor.moveToFirst()) {
	            return false;
	        }
	        int count = cursor.getInt(0);
	        cursor.close();
	        isExist = count > 0;
	    }
	    return isExist;
	}
   
   public boolean deleteEntry(String rowId)
   {
      // The argument rowId is matched against the objectid column as a bound parameter, not
      // against the row id. Every row with that objectid is removed, and true means at least one
      // was. A null argument becomes the text "null" through String.valueOf.
      return mDb.delete(DATABASE_TABLE, OBJECTID + " = ?", new String[] { String.valueOf(rowId) }) > 0;
   }// deleteEntry
   
   
   public boolean updateEntry(String title,String priority, String image, String streaming,String codec,String modifiedat,String objectid,String state,String facebooklink,String twitterlink,String youtubelink,String buttonpluslink,String websitelink,String nowonairlink)
   {
      ContentValues args = new ContentValues();
      args.put(TITLE, title);
      args.put(PRIORITY, priority);
      args.put(IMAGE, image);
      args.put(STREAMING, streaming);
      args.put(CODEC, codec);
      args.put(MODIFIEDAT, modifiedat);
      args.put(OBJECTID, objectid);
      args.put(STATE, state);
      args.put(FACEBOOKLINK, facebooklink);
      args.put(TWITTERLINK, twitterlink);
      args.put(YOUTUBELINK, youtubelink);
      args.put(BUTTONPLUSLINK, buttonpluslink);
      args.put(WEBSITELINK, websitelink);
      args.put(NOWONAIRLINK, nowonairlink);
   
      // The row is found by objectid, and objectid is written back with the same value, so this
      // cannot change a station's objectid. Returns false and inserts nothing when no row has that
      // objectid.
      return mDb.update(DATABASE_TABLE, args, OBJECTID + " = ?", new String[] { String.valueOf(objectid) }) > 0;
   }// updateEntry
   
   
   
   /**
    * Returns the cursor for select
    * @return
    * @throws SQLException
    */
   public Cursor getEntryDate() throws SQLException
   {
	   
      // modifiedat is TEXT, so the newest value is chosen by string order: "9" sorts above "10".
      // On an empty table the cursor has no row.
      Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { MODIFIEDAT }, null, null, null, null, MODIFIEDAT+" DESC", "1");//the limit 1 gets the most recent date
      if (mCursor != null)
      {
         mCursor.moveToFirst();
      }
     
      return mCursor;
   }
   
	
	/**
	 * Returns the ids of the radio stations from the database 
	 * @return
	 */
	public ArrayList<String> getStationIds() {
		ArrayList<String> mIds = new ArrayList<String>();   
	    // DISTINCT collapses duplicate objectids, so the list has one entry per distinct id, in no
	    // stated order. An empty table gives an empty list.
	    Cursor ids = mDb.query(true, DATABASE_TABLE, new String[] { OBJECTID }, null, null, null, null, null, null);  
	    if(ids.moveToFirst()){
	    	do{
	    		mIds.add(ids.getString(0));
	    	}while(ids.moveToNext());
	    }   
	    ids.close();
		return mIds;
	}	

   /**
    * Returns the cursor for select
    * @return
    * @throws SQLException
    */
   public Cursor getFirstStation() throws SQLException
   {
	   // Returns at most one row, the station whose objectid equals the fixed literal 77. If none
	   // matches, the cursor is empty and moveToFirst returns false.
	   Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { TITLE, IMAGE, STREAMING, CODEC, OBJECTID, FACEBOOKLINK, TWITTERLINK, YOUTUBELINK, BUTTONPLUSLINK, WEBSITELINK, NOWONAIRLINK}, OBJECTID+" = 77", null, null, null, null, "1");
      if (mCursor != null)
      {
         mCursor.moveToFirst();
      }
      return mCursor;
   }
   
   public List<String[]> selectAll(){
	    List<String[]> list = new ArrayList<String[]>();
	    // priority is TEXT, so DESC sorts as strings: "9" comes before "10", and "10" before "1".
	    Cursor cursor =  mDb.query(DATABASE_TABLE, new String[] { TITLE, IMAGE, STREAMING, CODEC, OBJECTID, FACEBOOKLINK, TWITTERLINK, YOUTUBELINK, BUTTONPLUSLINK, WEBSITELINK, NOWONAIRLINK}, null, null, null, null, PRIORITY+" DESC");
	    if(cursor.moveToFirst()){
	    	do{
	    		// Positions follow the projection: 0 title, 1 image, 2 streaming, 3 codec, 4
	    		// objectid, 5 to 9 the links, 10 nowonairlink.
	    		String[] aux = new String[11];
	    		aux[0]= cursor.getString(0);
	    		aux[1]= cursor.getString(1);
	    		aux[2]= cursor.getString(2);
	    		aux[3]= cursor.getString(3);
	    		aux[4]= cursor.getString(4);
	    		aux[5]= cursor.getString(5);
	    		aux[6]= cursor.getString(6);
	    		aux[7]= cursor.getString(7);
	    		aux[8]= cursor.getString(8);
	    		aux[9]= cursor.getString(9);
	    		aux[10]= cursor.getString(10);
	    		list.add(aux);
	    	}while(cursor.moveToNext());
	    }   
	    cursor.close();
	    return list;
	}
  
   /**
    * gets one station
    * @param objectid
    * @return
    * @throws SQLException
    */
   public Cursor getFavoriteStation(String objectid) throws SQLException
   {
      // objectid is bound as a parameter, so no quoting is needed. LIMIT 1 returns only the first
      // match if duplicates exist. The column order is the same as in selectAll.
      Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { TITLE, IMAGE, STREAMING, CODEC, OBJECTID, FACEBOOKLINK, TWITTERLINK, YOUTUBELINK, BUTTONPLUSLINK, WEBSITELINK, NOWONAIRLINK}, OBJECTID+" = ?", new String[] { String.valueOf(objectid) }, null, null, null, "1");
      if (mCursor != null)
      {
         mCursor.moveToFirst();
      }
      return mCursor;
   }
 
	   
}
