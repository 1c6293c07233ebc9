/*
 * Feeds an expandable side menu from a list of Parent groups, each holding child titles as
 * strings. Group rows are plain inflated layouts, while child rows show their title and an icon:
 * the current station, matched against StationsSideMenuFragmentActivity.title, gets its stored
 * logo, a fixed set of menu names get their own drawables, and anything else gets a bullet.
 * Positions serve as ids.
 */
package usa.radio.buttonshow;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class StationsSideMenuAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;

	/**
	 * Static, so the list is shared through the class and each new adapter replaces it.
	 */
	public static ArrayList<Parent> mParent;

	ImageView imgView;
	TextView textView;
	String mTitle;
	Boolean isSDPresent;

	public StationsSideMenuAdapter(Context context, ArrayList<Parent> parent) {
		mParent = parent;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return mParent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with an empty child list yields no child rows.
		return mParent.get(groupPosition).getArrayChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParent.get(groupPosition).getTitle();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mParent.get(groupPosition).getArrayChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions while hasStableIds reports true; child ids repeat across groups,
		// so the first child of every group has id 0.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		holder.groupPosition = 0;

		// A recycled row is reused as it is; only a null convertView inflates a new parent row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.station_list_item_parent, parent, false);
		} 

		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		holder.childPosition = 0;
		holder.groupPosition = 0;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.station_list_item_child, parent, false);
		}

		// imgView and textView are fields reassigned on each call, holding only the row bound
		// last.
		imgView = (ImageView) convertView.findViewById(R.id.img_child);
		textView = (TextView) convertView.findViewById(R.id.list_item_text_child);

		mTitle = mParent.get(groupPosition).getArrayChildren().get(childPosition);
		textView.setText(mTitle);

		// The current-station check runs before the fixed names, so a station whose title matches
		// a menu entry still shows its logo.
		if (mTitle.equals(StationsSideMenuFragmentActivity.title)) { // current station
			// Logo loading follows StationsFragment: the external directory when storage is
			// mounted, otherwise the internal files directory.
			if (StationsSideMenuFragmentActivity.image != null && StationsSideMenuFragmentActivity.image.length() > 0) {
				Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				if (isSDPresent) {
					File SDCardRoot = Environment.getExternalStorageDirectory();
					File finalPath = new File(SDCardRoot, "looksomething/");
					String pathToFile = finalPath.toString() + File.separator + StationsSideMenuFragmentActivity.image;
					Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
					imgView.setAdjustViewBounds(true);
					imgView.setImageBitmap(bitmap);
				} else {
					String pathToFile = convertView.getContext().getFilesDir() + File.separator + StationsSideMenuFragmentActivity.image;
					Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
					imgView.setAdjustViewBounds(true);
					imgView.setImageBitmap(bitmap);
				}
			} else { // if not image - set default icon
				imgView.setImageResource(R.drawable.bullet_icon); // default
			}
		}
		else if (mTitle.equals("Website")) {
			imgView.setImageResource(R.drawable.website_icon);
		}
		else if (mTitle.equals("Facebook")) {
			imgView.setImageResource(R.drawable.facebook);
		}
		else if (mTitle.equals("Twitter")) {
			imgView.setImageResource(R.drawable.twitter);
		}
		else if (mTitle.equals("Youtube")) {
			imgView.setImageResource(R.drawable.youtube);
		}
		else if (mTitle.equals("Button+")) {
			imgView.setImageResource(R.drawable.buttonplusicon);
		}
		else if (mTitle.equals("Button Shows")) {
			imgView.setImageResource(R.drawable.grid_icon);
		}
		else if (mTitle.equals("Exit")) {
			imgView.setImageResource(R.drawable.exiticon);
		}
		else 
			imgView.setImageResource(R.drawable.bullet_icon);

		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	/**
	 * Tag object that getGroupView and getChildView attach, a new one on each call.
	 */
	protected class ViewHolder {
		protected Button button;

		protected int groupPosition;
		protected int childPosition;

	}
}
