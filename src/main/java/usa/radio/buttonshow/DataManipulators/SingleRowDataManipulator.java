/*
 * Gives its subclasses one-value storage in a table of the shared database file. The calls must
 * run in order: open builds the helper and a writable handle, then createEntry or getEntry use
 * that handle, then close releases the helper. createEntry deletes every row and inserts one, and
 * getEntry reads at most one row. Both mDb and mDbHelper are null until open runs, so every other
 * call must follow it.
 */
package usa.radio.buttonshow.DataManipulators;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reads and writes a table of the radioFifty file that holds one value in one row: createEntry
 * replaces that row.
 */
abstract class SingleRowDataManipulator 
{
   /**
    * Set by open and released by close.
    */
   private DatabaseHelper mDbHelper;
   /**
    * The writable handle from open that every read and write goes through.
    */
   private SQLiteDatabase mDb;
   private final Context mCtx;
   private final String mTable;
   private final String mColumn;

   SingleRowDataManipulator(Context ctx, String table, String column)
   {
	   this.mCtx = ctx;
	   this.mTable = table;
	   this.mColumn = column;
   }

   public SingleRowDataManipulator open() throws SQLException
   {
      mDbHelper = new DatabaseHelper(mCtx);
      mDb = mDbHelper.getWritableDatabase();
      return this;
   }

   public void close()
   {
      mDbHelper.close();
   }

   /**
    * The hooks are empty: the schema comes from DBAdapter, whose name and version this keeps.
    */
   private static class DatabaseHelper extends SQLiteOpenHelper
   {
      DatabaseHelper(Context context)
      {
         // The hooks create nothing, so the tables exist only if DBAdapter has already opened this
         // file.
         super(context, DBAdapter.DATABASE_NAME, null, DBAdapter.DATABASE_VERSION);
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
    * Replaces the stored row with value
    */
   public long createEntry(String value)
   {
      // Deleting all rows first keeps the table at one row even after repeated calls. insert
      // returns the new row id, or -1 when it fails.
      mDb.delete(mTable, null, null);
      ContentValues initialValues = new ContentValues();
      initialValues.put(mColumn, value);
      return mDb.insert(mTable, null, initialValues);
   }

   /**
    * Returns the cursor on the stored row, moved to first
    */
   public Cursor getEntry() throws SQLException
   {
      // The last argument limits the result to one row, so only one value comes back even if the
      // table somehow holds several.
      Cursor mCursor = mDb.query(true, mTable, new String[] { mColumn }, null, null, null, null, null, "1");
      if (mCursor != null)
      {
         // Moving to the first row lets callers read column 0 at once. On an empty table the
         // cursor has no row, and reading from it throws.
         mCursor.moveToFirst();
      }
      return mCursor;
   }
}
