/*
 * Binds the one-value store to the favourite table's objectid column, so createEntry replaces the
 * favourite and getEntry reads it back.
 */
package usa.radio.buttonshow.DataManipulators;

import android.content.Context;

/**
 * Reads and writes the favoriteShow table, which holds the one favourite station ("0" for none)
 * in its objectid column.
 */
public class FavoriteShowDataManipulator extends SingleRowDataManipulator
{
   public FavoriteShowDataManipulator(Context ctx)
   {
      super(ctx, DBAdapter.TABLE_NAME_FAVORITESHOW, "objectid");
   }
}
