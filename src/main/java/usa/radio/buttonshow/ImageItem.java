/*
 * Holds a fixed logo and title pair, built once per station and read by GridViewAdapter for each
 * grid cell.
 */
package usa.radio.buttonshow;

import android.graphics.Bitmap;

/**
 * One cell of the home screen's station grid: the station logo and its title.
 */
public class ImageItem {
	private Bitmap image;
	private String title;

	public ImageItem(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
