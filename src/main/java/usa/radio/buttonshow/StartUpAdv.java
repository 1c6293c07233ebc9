/*
 * Splash activity that shows a startup advertisement image whose file name comes from
 * DataManipulator. The image is read from the "looksomething" folder on external storage when it
 * is mounted, and from the app's files directory otherwise. A background thread waits up to
 * _splashTime and then opens SideMenuFragmentActivity. With no stored name, the name "noBigImage",
 * or the radio player marked as playing, it opens that activity at once. The back button is
 * ignored.
 */
package usa.radio.buttonshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import usa.radio.buttonshow.DataManipulators.DataManipulator;

public class StartUpAdv extends Activity {
	protected boolean _active = true;
	/**
	 * Milliseconds; the thread counts in 100 ms steps, so 5000 means up to 50 sleeps.
	 */
	protected int _splashTime = 5000;
	List<String[]> dataRetrieved = null;
	String[] DataString;
	String startupAdvString;
	Boolean isSDPresent;
	private DataManipulator dataM;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startupadv);
		
		isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		//Name of the startup advertisement image
		dataM = new DataManipulator(this);
		dataM.open();
	    if (dataM.getStartUpAdv() != null && dataM.getStartUpAdv().getCount() > 0) {
	    	Cursor cursor = dataM.getStartUpAdv();
	    	startupAdvString = cursor.getString (cursor.getColumnIndex("startupadvname"));
	    	cursor.close();	
		}
	    dataM.close();
	    
	    Boolean playerStatus = false;
	    // playerStatus is a Boolean, so the null check comes first; null counts as not playing.
	    if(RadioService.playerStatus != null && RadioService.playerStatus == true)
	    {
	    	playerStatus = true;
	    }
	    
	    // Example: the name "ad.png" with the player stopped shows the splash. "noBigImage", a
	    // null name, or a playing radio take the else branch.
	    if(startupAdvString != null && !startupAdvString.equals("noBigImage") && playerStatus == false)
	    {
	    	if (isSDPresent) {
			    //SD Card
	    		File SDCardRoot = Environment.getExternalStorageDirectory();
				//looksomething is the folder name
	    		File finalPath = new File(SDCardRoot, "looksomething/");
	    		String pathToFile = finalPath.toString() + File.separator + startupAdvString;
	    		// decodeFile returns null when the file is missing or cannot be decoded, so the
	    		// ImageView then shows no image.
	    		Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
	    		//Make Views
	    		ImageView myImageView;
	    		myImageView = (ImageView) this.findViewById(R.id.imageview);
	    		myImageView.setAdjustViewBounds(true);
	    		myImageView.setImageBitmap(bitmap);	    		
		    } else {
		    	//InstalledDirectory
		    	String pathToFile = getFilesDir() + File.separator + startupAdvString;
		    	Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
		    	ImageView myImageView;
	    		myImageView = (ImageView) this.findViewById(R.id.imageview);
	    		myImageView.setAdjustViewBounds(true);
	    		myImageView.setImageBitmap(bitmap);
		    }
	    
			/** Splash timer on a separate thread. */
			Thread splashThread = new Thread() {
				@Override
				public void run() {
					try {
						int waited = 0;
						// waited only grows while _active is true, and the loop ends as soon as
						// _active is false or waited reaches _splashTime.
						while (_active && (waited < _splashTime)) {
							sleep(100);
							if (_active) {
								waited += 100;
							}
						}
					} catch (InterruptedException e) {
						// The finally block still runs after this return, so an interrupted wait
						// also moves on to the next activity.
						return;
					} finally {
						finish();
						 // Start the next activity
						runOnUiThread(new Runnable() {
							public void run() {
								Intent i = new Intent(StartUpAdv.this, SideMenuFragmentActivity.class);
								startActivity(i);
								finish();
							}
						});
					}
				}
			};
			splashThread.start();
		}
	    else
	    {
	    	Intent i = new Intent(StartUpAdv.this, SideMenuFragmentActivity.class);
			startActivity(i);
			finish();
	    }
	}
	
	/**
	 * Ignoring back keeps the user on the splash until the timer moves on.
	 */
	@Override
    public void onBackPressed() {
    	// DO nothing on back button press
    }
}
