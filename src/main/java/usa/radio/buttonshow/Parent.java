/*
 * Holds a menu group's title and its entry titles, which the side-menu list reads.
 */
package usa.radio.buttonshow;

import java.util.ArrayList;

/**
 * A side-menu group: its title and the titles of its entries.
 */
public class Parent {
	private String mTitle;
	/**
	 * Starts as an empty list, so a group with no entries has zero children rather than null.
	 */
	private ArrayList<String> mArrayChildren = new ArrayList<String>();

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Returns the live list, so entries a caller adds appear in the group.
	 */
	public ArrayList<String> getArrayChildren() {
		return mArrayChildren;
	}

	public void setArrayChildren(ArrayList<String> arrayChildren) {
		mArrayChildren = arrayChildren;
	}
}
