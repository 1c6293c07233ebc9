package usa.radio.buttonshow.DataManipulators;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reads and writes the UpdateTable table, which holds the id of the last update the app stored.
 */
public class UpdateDataManipulator 
{
   public static final String UPDATEID = "updateid";

   private static final String DATABASE_NAME = "radioFifty";
   private static final String DATABASE_TABLE = "UpdateTable";
   // Name and version must match DBAdapter, which creates the schema.
   private static final int DATABASE_VERSION = 2;
   private DatabaseHelper mDbHelper;
   private SQLiteDatabase mDb;
   private final Context mCtx;

   public UpdateDataManipulator(Context ctx)
   {
	   this.mCtx = ctx;
   }

   public UpdateDataManipulator open() throws SQLException
   {
      mDbHelper = new DatabaseHelper(mCtx);
      mDb = mDbHelper.getWritableDatabase();
      return this;
   }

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
    * Replaces the stored update id with updateid
    */
   public long createEntry(String updateid)
   {
      mDb.delete(DATABASE_TABLE, null, null);
      ContentValues initialValues = new ContentValues();
      initialValues.put(UPDATEID, updateid);
      return mDb.insert(DATABASE_TABLE, null, initialValues);
   }

   /**
    * Returns the cursor on the stored row, moved to first
    */
   public Cursor getEntry() throws SQLException
   {
      Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { UPDATEID }, null, null, null, null, null, "1");
      if (mCursor != null)
      {
         mCursor.moveToFirst();
      }
      return mCursor;
   }
}
