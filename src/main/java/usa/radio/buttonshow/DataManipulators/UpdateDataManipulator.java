/*
 * Binds the one-value store to UpdateTable's updateid column, so createEntry replaces the stored
 * update id and getEntry reads it back.
 */
package usa.radio.buttonshow.DataManipulators;

import android.content.Context;

/**
 * Reads and writes the UpdateTable table, which holds the id of the last update the app stored
 * in its updateid column.
 */
public class UpdateDataManipulator extends SingleRowDataManipulator
{
   public UpdateDataManipulator(Context ctx)
   {
      super(ctx, DBAdapter.TABLE_NAME_UPDATE, "updateid");
   }
}
