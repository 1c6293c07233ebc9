/*
 * Turns the grid's list of ImageItems into cells. Each cell is built once from the given layout
 * and reused as it scrolls. On every call the cell's image and text views are refilled from the
 * item at that position.
 */
package usa.radio.buttonshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each ImageItem in a layoutResourceId cell: the logo in R.id.image, the title in R.id.text.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {
	private int layoutResourceId;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The grid passes back a cell that scrolled away. Reusing it saves an inflation for each
		// scroll.
		if (convertView == null) {
			// attachToRoot is false because the grid adds the returned view itself. Passing parent
			// still gives the layout its parameters.
			convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		// A reused cell still shows the old item, so both views are set every time.
		ImageItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(item.getImage());
		((TextView) convertView.findViewById(R.id.text)).setText(item.getTitle());
		return convertView;
	}
}
