/*
 * Builds the main screen: a sliding ActionsContentView whose action pane holds an expandable menu
 * and whose content pane shows one fragment at a time. onCreate first starts one background thread
 * per entry in RootActivity.imagesHolder to save that image to external storage, or to internal
 * storage when none is mounted. It then configures the sliding view, fills the menu from
 * RadioService.getRadioMenu() and shows the home fragment. Menu clicks and the back key set the
 * uri field and pass it to updateContent, which swaps fragments in R.id.content through the
 * support FragmentManager. Analytics tracking starts in onStart and stops in onStop.
 */
package usa.radio.buttonshow;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import shared.ui.actionscontentview.ActionsContentView;

public class SideMenuFragmentActivity extends FragmentActivity {
	private ActionsContentView viewActionsContentView;
	/**
	 * Holds the single group added in onCreate, which is why only group 0 is expanded below.
	 */
	ArrayList<Parent> mainmenu;
	Parent startmenu;
	Uri uri;
	private Uri homeUri = HomeFragment.HOME_URI;
	private Uri websiteUri = WebsiteFragment.WEBSITE_URI;
	/**
	 * currentFragment is the fragment chosen by the latest updateContent call; oldFragment is the
	 * one it replaced, removed when a not-yet-added fragment takes its place.
	 */
	Fragment currentFragment;
	Fragment oldFragment;
	FragmentTransaction tr;
	/**
	 * Obtained once, when the activity object is constructed, and reused for every transaction in
	 * updateContent.
	 */
	final FragmentManager fm = getSupportFragmentManager();
	String tag;
	public static String shoutboxlink;
	public static String socialtext;
	public static String socialurl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sidemenu);
		// Download all images into phone
			
			ArrayList<String> imagesHolder = RootActivity.imagesHolder;
			// Each image gets its own thread and none is joined, so onCreate carries on while
			// downloads run; a null list skips downloading.
			if(imagesHolder!=null)
			{
				for (int i = 0; i < imagesHolder.size(); i++) {
					
					final String ImagePath = imagesHolder.get(i);
					
				// The file name is the last path segment, e.g. ".../img/logo.png" gives
				// "logo.png"; split drops trailing empty strings, so a path ending in "/" yields
				// the segment before it.
				String[] tokens = ImagePath.split("/");
				final String ImageName = tokens[tokens.length - 1];
				new Thread(new Runnable() {
					public void run() {

						downloadFile(ImagePath, ImageName);

					}
				}).start();
			}

			}

		// Initialize the ActionsContentView...
		this.viewActionsContentView = (ActionsContentView) this
				.findViewById(R.id.actionsContentView);
		this.viewActionsContentView.setSwipingType(1);
		this.viewActionsContentView.setActionsSpacingWidth(0);
		this.viewActionsContentView
				.setFadeType(2);
		this.viewActionsContentView.setFadeValue(128);
		this.viewActionsContentView.setShadowWidth(2);
		this.viewActionsContentView.setShadowVisible(true);
		this.viewActionsContentView.setFlingDuration(300);
		// The layout's view tag tells phone layouts apart; any tag other than "mobile" takes this
		// branch.
		if(!viewActionsContentView.getTag().equals("mobile"))
		{
			// Wider layouts keep a fixed content spacing
			viewActionsContentView.setSpacingType(1);
			viewActionsContentView.setSpacingWidth(300);
		}
		
		 
		mainmenu = new ArrayList<Parent>();
		
		
		startmenu = RadioService.getRadioMenu();
		 
		mainmenu.add(startmenu);
		ExpandableListView expandableList = (ExpandableListView) findViewById(R.id.expandable_list);
		expandableList.setAdapter(new StationsSideMenuAdapter(
			    SideMenuFragmentActivity.this, mainmenu));
		expandableList.expandGroup(0);
	
		// Returning true marks group clicks as handled, so tapping the header cannot collapse the
		// expanded group.
		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				return true;
			}
		});
		
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				
				
				 
			// Titles are read from the adapter's static mParent list, indexed by the same group
			// and child positions the list reports.
			String parentTitle=StationsSideMenuAdapter.mParent.get(groupPosition).getTitle();
				
				 if (parentTitle.equals(RadioService.men_appname))
				 {
					 ArrayList<String> home = StationsSideMenuAdapter.mParent.get(groupPosition).getArrayChildren();
					 // The app name selects home, the website title selects the website page, and
					 // "Exit" stops the stream and finishes the activity.
					 if (home.get(childPosition).equals(RadioService.men_appname))
					
						 uri=homeUri;
					
						
					 else if(home.get(childPosition).equals(RadioService.men_website))
					{
						 uri=websiteUri;
					}
					
					else if (home.get(childPosition).equals("Exit"))
					{
						RadioService.stopStreaming();
						finish();
					}
					 
				 }
				
				// Runs for every child click, so a click that matched no title re-shows whatever
				// uri already held.
				updateContent(uri);
				viewActionsContentView.showContent();
				return true;
			}
		});
		
		 // Home is the starting screen, and onBackPressed returns here before it lets the activity
		 // finish.
		 uri=homeUri;
			
			updateContent(uri);
			viewActionsContentView.showContent();
	}

	public void onActionsButtonClick(View view) {
		if (this.viewActionsContentView.isActionsShown())
			this.viewActionsContentView.showContent();
		else
			this.viewActionsContentView.showActions();
	}

	@Override
	public void onBackPressed() {
		// A reference comparison works because the uri field is only ever assigned the homeUri or
		// websiteUri fields.
		if (uri != homeUri) {
			uri = homeUri;
			updateContent(uri);
			viewActionsContentView.showContent();
		} else {
			
			finish();
		}
	}

	public void updateContent(Uri uri) {
		// On the first call both fields are null, so the chosen fragment is simply added.
		if (currentFragment != null) {
			oldFragment = currentFragment;
		}

		 tr = fm.beginTransaction();

		if (HomeFragment.HOME_URI.equals(uri)) {
			tag = HomeFragment.TAG;

			// Looking up by tag reuses a fragment the manager already holds under that tag instead
			// of creating a second one.
			HomeFragment homeFragment = (HomeFragment) this.fm
					.findFragmentByTag(tag);
			if (homeFragment != null) {
				currentFragment = homeFragment;
			} else {
				currentFragment = new HomeFragment();
			}
		} else if (WebsiteFragment.WEBSITE_URI.equals(uri)) {
			tag = WebsiteFragment.TAG;
			
			WebsiteFragment websiteFragment = (WebsiteFragment) this.fm
					.findFragmentByTag(tag);
			if (websiteFragment != null) {
				currentFragment = websiteFragment;
			} else {
				currentFragment = new WebsiteFragment();
			}
		} else {
			// An unrecognised uri leaves the screen unchanged and the begun transaction is never
			// committed.
			return;
		}

		// An added fragment only needs showing; otherwise it replaces the previous one, e.g. going
		// from home to website removes HomeFragment and adds a new WebsiteFragment under
		// WebsiteFragment.TAG.
		if (currentFragment.isAdded()) {
			tr.show(currentFragment);
		} else {
			if(oldFragment!=null)
			{
			   
			   tr.remove(oldFragment).add(R.id.content, currentFragment, tag);
			} else {tr.add(R.id.content, currentFragment ,tag);
		    }
		}

		tr.commit();

	}
	
	/**
	 * Uses a "looksomething" folder under the external storage root when that storage is mounted,
	 * and the app's files directory otherwise; dest_file_path is the file name inside it.
	 */
	@SuppressWarnings("null")
public void downloadFile(String url, String dest_file_path) {
	
	
	  
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	       
	        
		if (isSDPresent) 
		{
		
		  // Write to SD Card
		
		try {
			
			 File SDCardRoot = Environment.getExternalStorageDirectory();
		       File dir = new File (SDCardRoot, "looksomething/") ;
		       if (!dir.exists()) {
		    	   dir.mkdirs(); 
		       } 
		       
			File dest_file= new File(dir, dest_file_path);
			 

			  URL u = new URL(url);
			  URLConnection conn = u.openConnection();
			  // The length comes from one connection while the bytes come from a second stream
			  // opened by openStream; a length of zero or -1 writes no file.
			  int contentLength = conn.getContentLength();

			 
			  // copy the content in chunks...
			  if (contentLength > 0) 
			  {
				  DataInputStream stream = new DataInputStream(u.openStream());

				  DataOutputStream fos = new DataOutputStream(new FileOutputStream(dest_file));
				  // Any IOException, including an EOFException from copyStream, makes this method
				  // return without reporting it.
				  copyStream(stream, fos, contentLength);
				  stream.close();
				  
				  fos.flush();
				  fos.close();

			  }
			  
		} 
			
			catch (FileNotFoundException e) { return;
			} 
			 catch (IOException e) { return; }
	}
		else
		{
			try {
	
		  // Write to internal storage
		  File dest_file= new File(getFilesDir() + File.separator + dest_file_path);
			
			 

			  URL u = new URL(url);
			  URLConnection conn = u.openConnection();
			  int contentLength = conn.getContentLength();

			 
			  // copy the content in chunks...
			  if (contentLength > 0) 
			  {
				  DataInputStream stream = new DataInputStream(u.openStream());

				  DataOutputStream fos = new DataOutputStream(new FileOutputStream(dest_file));
				  copyStream(stream, fos, contentLength);
				  stream.close();
				  
				  fos.flush();
				  fos.close();

			  }
			  
			

		} 
			
			catch (FileNotFoundException e) { return;
		} 
			 catch (IOException e) { return; }
	}
		
		
}

/**
 * Reads at most 8192 bytes at a time and never past length, e.g. length 20000 arrives as 8192,
 * 8192 and 3616 bytes when each read fills its request.
 */
private static void copyStream(InputStream in, OutputStream out, int length) throws IOException {
	byte[] buffer = new byte[8192];
	int remaining = length;
	while (remaining > 0) {
		int read = in.read(buffer, 0, Math.min(buffer.length, remaining));
		// A stream that ends before length bytes arrive throws instead of leaving a short copy
		// unreported.
		if (read == -1) {
			throw new EOFException();
		}
		out.write(buffer, 0, read);
		remaining -= read;
	}
}

/**
 * Multiplies by the display density and rounds to nearest by adding 0.5 before truncating, e.g. 7
 * at density 1.5 gives 10.5 + 0.5 = 11.
 */
public int GetDipsFromPixel(float pixels)
 {
     final float scale = getResources().getDisplayMetrics().density;
     return (int)(pixels * scale + 0.5f);
 } 
@Override
public void onStart() {
  super.onStart();

  // Starts the analytics session for this activity, paired with activityStop in onStop.
  EasyTracker.getInstance(this).activityStart(this);
}

@Override
public void onStop() {
  super.onStop();

  EasyTracker.getInstance(this).activityStop(this);
  
}
@Override
protected void onDestroy() {
super.onDestroy();


}
}
