/*
 * Reads and writes the single settings row of the radioInfo table: startup ad link and name, web
 * page, modification stamp and ad settings. open builds a helper over the shared "radioFifty"
 * database at version 2 and stores a writable handle in mDb. Every other method uses mDb, so open
 * must come first and close last. The helper's callbacks are empty, so the table and its columns
 * come only from DBAdapter's helper. createEntry empties the table before inserting, which keeps a
 * single row for the getters to read.
 */
package usa.radio.buttonshow.DataManipulators;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataManipulator 
{
   /**
    * These names must match the radioInfo columns that DBAdapter creates and adds in its upgrade.
    */
   public static final String ROW_ID = "id";
   public static final String STARTUPADVLINK = "startupadvlink";
   public static final String STARTUPADVNAME = "startupadvname";
   public static final String WEBPAGE = "webpage";
   public static final String MODIFIEDAT = "modifiedat";
   public static final String ENABLEADMOB = "enableAdMob";
   public static final String ADMOBPUBLISHERID = "adMobPublisherId";
	
    //------------------------------------------------------------------
   // The name of the Database and Table to be used through manipulation
   //------------------------------------------------------------------
   private static final String DATABASE_NAME = "radioFifty";
   public static final String DATABASE_TABLE = "radioInfo";

		// ---don't change this--- upon editing simply update version number---
   private static final int DATABASE_VERSION = 2;
   private DatabaseHelper mDbHelper;
   /**
    * This stays null until open runs.
    */
   private SQLiteDatabase mDb;
	      private final Context mCtx;
	     
	      
   public DataManipulator(Context ctx)
   {
	   this.mCtx = ctx;
   }

   /**
    * Start up the database helper class
    * 
    * @return
    * @throws SQLException
    */
   public DataManipulator open() throws SQLException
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
      DatabaseHelper(Context context)
      {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }

      /**
       * Does nothing, so the radioInfo table must already exist from DBAdapter's helper.
       */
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
    * Replaces the stored info with a new row
    * 
    * @param startupadvlink
    * @param startupadvname
    * @param webpage
    * @param modifiedat
    * @param enableAdMob
    * @param adMobPublisherId
    * @return
    */
   public long createEntry(String startupadvlink, String startupadvname, String webpage, String modifiedat, String enableAdMob, String adMobPublisherId)
   {
	   // Deleting first leaves only the row inserted below. The existence check skips the DELETE
	   // when the table is missing.
	   if(isTableExists(mDb,DATABASE_TABLE)){
		   mDb.execSQL("DELETE FROM "+DATABASE_TABLE);
	   } 
	      
	      ContentValues initialValues = new ContentValues();
	      initialValues.put(STARTUPADVLINK, startupadvlink);
	      initialValues.put(STARTUPADVNAME, startupadvname);
	      initialValues.put(WEBPAGE, webpage);
	      initialValues.put(MODIFIEDAT, modifiedat);
	      initialValues.put(ENABLEADMOB, enableAdMob);
	      initialValues.put(ADMOBPUBLISHERID, adMobPublisherId);
	    
	      // Returns the new row id, or -1 if SQLite rejects the insert.
	      return mDb.insert(DATABASE_TABLE, null, initialValues);
   }// createEntry
   
   
   /**
    * Counts sqlite_master entries of type table with the given name. Returns false when the name
    * or the handle is null or the database is closed.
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
   
   public boolean deleteEntry(long rowId)
   {
      // rowId is a long, so concatenating it gives a numeric clause such as id=3. Returns true
      // only when a row was removed.
      return mDb.delete(DATABASE_TABLE, ROW_ID + "=" + rowId, null) > 0;
   }// deleteEntry
   
   
   public boolean updateEntry(long rowId, String startupadvlink, String startupadvname, String webpage, String modifiedat, String enableAdMob, String adMobPublisherId)
   {
      ContentValues args = new ContentValues();
      args.put(STARTUPADVLINK, startupadvlink);
      args.put(STARTUPADVNAME, startupadvname);
      args.put(WEBPAGE, webpage);
      args.put(MODIFIEDAT, modifiedat);
      args.put(ENABLEADMOB, enableAdMob);
      args.put(ADMOBPUBLISHERID, adMobPublisherId);
      // All six columns are overwritten, and a null argument stores NULL. Returns true when at
      // least one row with that id changed.
      return mDb.update(DATABASE_TABLE, args, ROW_ID + "=" + rowId, null) > 0;
   }// updateEntry
   
   
   
   /**
    * Returns the cursor for select
    * @return
    * @throws SQLException
    */
   public Cursor getEntryDate() throws SQLException
   {
	   
      // modifiedat is TEXT, so DESC compares strings: of "9" and "10", "9" comes first. On an
      // empty table moveToFirst returns false and the cursor holds no row, so callers should check
      // getCount.
      Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { MODIFIEDAT }, null, null, null, null, MODIFIEDAT+" DESC", "1");//the limit 1 gets the most recent date
      if (mCursor != null)
      {
         mCursor.moveToFirst();
      }
     
      return mCursor;
   }
   
   /**
    * Returns the cursor for select
    * @return
    * @throws SQLException
    */
   public Cursor getStartUpAdv() throws SQLException
   {
      // DISTINCT returns each different name once, with no limit and no stated order.
      Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { STARTUPADVNAME }, null, null, null, null, null, null);
      if (mCursor != null)
      {
         mCursor.moveToFirst();
      }
      return mCursor;
   }
   
   /**
    * Get the whole info
    * @return
    * @throws SQLException
    */
   public Cursor getInfo() throws SQLException
   {
      // No ordering is given, so with several rows the result is whichever one SQLite reads first.
      // Column indexes follow the projection, 0 for the link through 5 for the publisher id.
      Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { STARTUPADVLINK, STARTUPADVNAME, WEBPAGE, MODIFIEDAT,ENABLEADMOB,ADMOBPUBLISHERID }, null, null, null, null, null, "1");
      if (mCursor != null)
      {
         mCursor.moveToFirst();
      }
      return mCursor;
   }

   
	   
}
