/*
 * Shows a sliding side menu next to a content area, and swaps fragments in that area to match the
 * chosen menu entry. onCreate copies the launching intent's station extras into public static
 * fields. It then builds one menu group whose children are the station title, one entry for each
 * non-empty social link, "Button Shows" and "Exit", and first shows the stations fragment. A child
 * click maps the entry's text to a Uri, and updateContent turns that Uri into a fragment.
 * updateContent finds the fragment by tag or creates it, then shows or adds it in R.id.content,
 * keeping currentFragment and oldFragment between calls.
 */
package usa.radio.buttonshow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import shared.ui.actionscontentview.ActionsContentView;

public class StationsSideMenuFragmentActivity extends FragmentActivity{
	
	/** The groups shown by the sliding menu */
	ArrayList<Parent> mainStationsMenu;
	/** The single menu group holding the station entries */
	Parent startmenu;
	
	/** The content view of this activity which hosts the sliding menu */
	private ActionsContentView viewActionsContentView;
	
	/** Uri for the station detail */
	private Uri stationsUri = StationsFragment.STATIONS_URI;
	/**
	 * Each Uri is taken from the fragment class that handles it, so the equals checks in
	 * updateContent select that fragment.
	 */
	private Uri facebookUri = SocialFacebookFragment.FACEBOOK_URI;
	private Uri twitterUri = SocialTwitterFragment.TWITTER_URI;
	private Uri youtubeUri = SocialYoutubeFragment.YOUTUBE_URI;
	private Uri buttonplusUri = SocialButtonplusFragment.BUTTONPLUS_URI;
	private Uri stationswebsiteUri = SocialWebsiteFragment.WEBSITE_URI;
	
	/**
	 * Last Uri passed to updateContent. The "Button Shows" and "Exit" clicks leave it unchanged,
	 * so those clicks pass the previous Uri again.
	 */
	Uri uri;
	/**
	 * Fragment chosen by the latest updateContent call. oldFragment keeps the one before it, which
	 * is removed when a fragment that is not yet added takes its place.
	 */
	Fragment currentFragment;
	Fragment oldFragment;
    String tag;
    FragmentTransaction tr;
    
    /**
     * These fields are static, so every instance shares them and each onCreate overwrites them
     * with its own intent's extras. Any extra that is absent becomes null.
     */
    public static String title;
    public static String image;
    public static String streaming;
    public static String codec;
    public static String objectid;
    public static String facebooklink;
    public static String twitterlink;
    public static String youtubelink;
    public static String buttonpluslink;
    public static String stationwebsitelink;
    public static String nowonairlink;
    
	/**
	 * Every transaction in updateContent is started from this one manager.
	 */
	final FragmentManager fm = getSupportFragmentManager(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stationssidemenu);
		
		viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentViewStation);
		
		viewActionsContentView.setSwipingType(1);
		viewActionsContentView.setActionsSpacingWidth(0);
		viewActionsContentView.setFadeType(2);
		viewActionsContentView.setFadeValue(128);
		viewActionsContentView.setShadowWidth(2);
		viewActionsContentView.setShadowVisible(true);
		viewActionsContentView.setFlingDuration(300);
		
		// Layouts not tagged "mobile" get a fixed content spacing
		if (!viewActionsContentView.getTag().equals("mobile")){
			viewActionsContentView.setSpacingType(1);
			viewActionsContentView.setSpacingWidth(300);
		}
						
		Intent intent = getIntent();			 
		title = intent.getStringExtra("title");
		image = intent.getStringExtra("image");
		streaming = intent.getStringExtra("streaming");
		codec = intent.getStringExtra("codec");
		objectid = intent.getStringExtra("objectid");
		facebooklink = intent.getStringExtra("facebooklink");
		twitterlink = intent.getStringExtra("twitterlink");
		youtubelink = intent.getStringExtra("youtubelink");
		buttonpluslink = intent.getStringExtra("buttonpluslink");
		// The key is "websitelink", not "stationwebsitelink".
		stationwebsitelink = intent.getStringExtra("websitelink");
		nowonairlink = intent.getStringExtra("nowonairlink");
		Log.d("RadioApp","nowonairlink: " + nowonairlink);
		
		mainStationsMenu = new ArrayList<Parent>();
		startmenu = new Parent();
		ArrayList<String> arrayChildren;
		
		startmenu.setTitle(RadioService.appname);
		arrayChildren = new ArrayList<String>();
		// Children are added in a fixed order. For example, with only facebooklink and websitelink
		// non-empty, the list is title, Facebook, Website, Button Shows, Exit.
		arrayChildren.add(title);
		if (facebooklink != null && facebooklink.length() > 0)
			arrayChildren.add("Facebook");
		if (twitterlink != null && twitterlink.length() > 0)
			arrayChildren.add("Twitter");
		if (youtubelink != null && youtubelink.length() > 0)
			arrayChildren.add("Youtube");
		if (buttonpluslink != null && buttonpluslink.length() > 0)
			arrayChildren.add("Button+");
		if (stationwebsitelink != null && stationwebsitelink.length() > 0)
			arrayChildren.add("Website");
		arrayChildren.add("Button Shows");
		arrayChildren.add("Exit");
		startmenu.setArrayChildren(arrayChildren);
		mainStationsMenu.add(startmenu);
		
		ExpandableListView expandableList = (ExpandableListView) findViewById(R.id.expandable_list_stations);
		expandableList.setAdapter(new StationsSideMenuAdapter(this, mainStationsMenu));
		// Together with the group click handler returning true, this keeps the single group open
		// so its children stay visible.
		expandableList.expandGroup(0);
		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		
			@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
				{
					// Keep the group always expanded
					return true;
				}
		});
		
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
			{
                    // Looks up the clicked text in the adapter's static mParent, indexed by
                    // groupPosition and childPosition, rather than in mainStationsMenu.
                    ArrayList<String> home = StationsSideMenuAdapter.mParent.get(groupPosition).getArrayChildren();
                	// The text is compared with RadioService.men_appname, not with title. Any text
                	// that matches none of the branches, including the title when it differs,
                	// reaches the else branch and shows the stations fragment.
                	if(home.get(childPosition).equals(RadioService.men_appname)){
                		uri = stationsUri;
                	}
                	else if(home.get(childPosition).equals("Facebook")){
                		uri = facebookUri;
                	}
                	else if(home.get(childPosition).equals("Twitter")){
                		uri = twitterUri;
                	}
                	else if(home.get(childPosition).equals("Youtube")){
                		uri = youtubeUri;
                	}
                	else if(home.get(childPosition).equals("Button+")){
                		uri = buttonplusUri;
                	}
                	else if(home.get(childPosition).equals("Website")){
                		uri = stationswebsiteUri;
                	}
                	else if(home.get(childPosition).equals("Button Shows")){
                		Intent i = new Intent(StationsSideMenuFragmentActivity.this, SideMenuFragmentActivity.class);
                		// The activity is finished before the new one starts. Execution still
                		// continues to updateContent below, using the previous uri.
                		finish();
                		startActivity(i);
                	}
                	else if(home.get(childPosition).equals("Exit")){
                		RadioService.stopStreaming();
                		finish();
                	}
                	else{
                		uri = stationsUri;
                	}
                	
                    // Runs after every branch, including "Button Shows" and "Exit".
                    updateContent(uri);
                    viewActionsContentView.showContent();
                
            return true;
			}
		});

		// Starts on the stations fragment, so the first call finds no current fragment and simply
		// adds StationsFragment under its tag.
		uri = stationsUri;
		updateContent(uri);
		viewActionsContentView.showContent();
		
	}

	public void onActionsButtonClick(View view) 
	{
		// Toggles between the menu and the content, depending on which one is shown now.
		if (viewActionsContentView.isActionsShown())
		{
			viewActionsContentView.showContent(); //Show content without menu
		} 
		else 
		{
			viewActionsContentView.showActions(); //Show the menu
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Closes the activity directly, whatever fragment is shown, since no transaction is added
		// to the back stack.
		finish();
	}

	/**
	 * Worked trace: with stations shown, a Facebook click sets oldFragment to the stations
	 * fragment and creates a SocialFacebookFragment. Because that fragment is not added, the
	 * transaction removes stations and adds Facebook under its tag. Picking the same entry again
	 * finds it by tag, sees it is added, and only shows it. Because replaced fragments are removed
	 * rather than hidden, the show branch applies only to a fragment that is still added. A Uri
	 * matching no branch returns before commit, so the visible fragment stays as it is.
	 */
	public void updateContent(Uri uri) 
	{	
		// If the currentFragment is not null then we should hold a reference to the current fragment in order to remove it.
		if (currentFragment != null) {
			oldFragment = currentFragment;
		}	 
	    
	    // Start the transaction.
		tr =  fm.beginTransaction();
	   
	    // Determine the type of fragment depending on the uri parameter passed.
	    if (StationsFragment.STATIONS_URI.equals(uri)) {
	        tag = StationsFragment.TAG;
	        StationsFragment stationsFragment = (StationsFragment) fm.findFragmentByTag(tag);
	        if (stationsFragment != null) {
	            // if it already exists we fetch it.
	            currentFragment = stationsFragment;
	        } else {
	            // else we create it.
	            currentFragment = new StationsFragment();
	        }
	    } 
	    else if(SocialFacebookFragment.FACEBOOK_URI.equals(uri)){
	    	tag = SocialFacebookFragment.TAG;
	        SocialFacebookFragment facebookFragment = (SocialFacebookFragment) fm.findFragmentByTag(tag);
	        if (facebookFragment != null) {
	        	currentFragment = facebookFragment;
	        } else {
	        	currentFragment = new SocialFacebookFragment();
	        }
	    }
	    else if(SocialTwitterFragment.TWITTER_URI.equals(uri)){
		    tag = SocialTwitterFragment.TAG;
		    SocialTwitterFragment twitterFragment = (SocialTwitterFragment) fm.findFragmentByTag(tag);
		    if (twitterFragment != null) {
		    	currentFragment = twitterFragment;
		    } else {
		    	currentFragment = new SocialTwitterFragment();
		    }
		}
	    else if(SocialYoutubeFragment.YOUTUBE_URI.equals(uri)){
		    tag = SocialYoutubeFragment.TAG;
		    SocialYoutubeFragment youtubeFragment = (SocialYoutubeFragment) fm.findFragmentByTag(tag);
		    if (youtubeFragment != null) {
		    	currentFragment = youtubeFragment;
		    } else {
		    	currentFragment = new SocialYoutubeFragment();
		    }
		}
	    else if(SocialButtonplusFragment.BUTTONPLUS_URI.equals(uri)){
		    tag = SocialButtonplusFragment.TAG;
		    SocialButtonplusFragment buttonplusFragment = (SocialButtonplusFragment) fm.findFragmentByTag(tag);
		    if (buttonplusFragment != null) {
		    	currentFragment = buttonplusFragment;
		    } else {
		    	currentFragment = new SocialButtonplusFragment();
		    }
		}
	    else if(SocialWebsiteFragment.WEBSITE_URI.equals(uri)){
	    	 tag = SocialWebsiteFragment.TAG;
		     SocialWebsiteFragment websiteFragment = (SocialWebsiteFragment) fm.findFragmentByTag(tag);
		     if (websiteFragment != null) {
		    	currentFragment = websiteFragment;
		     } else {
		    	currentFragment = new SocialWebsiteFragment();
		     }
		}
	    else{
	    	// We don't know the type of the fragment so we imediatly return
	    	return;
	    }
	    
	    if (currentFragment.isAdded()) {
	        // If the fragment is added then we show it.
	        tr.show(currentFragment);
	    } else if (oldFragment != null) {
	        tr.remove(oldFragment).add(R.id.content, currentFragment, tag);
	    } else {           
	        tr.add(R.id.content, currentFragment, tag);
	    }  
	    // The add, remove or show changes are applied only once this commit runs.
	    tr.commit();
	}
	
	/**
	 * Multiplies by the screen density and rounds by adding 0.5 before truncating. With density
	 * 1.5, an input of 10 gives 15.5, which becomes 15.
	 */
	public int GetDipsFromPixel(float pixels)
	{
	    // Get the screen's density scale
	    final float scale = getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (pixels * scale + 0.5f);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees this activity as visible only
		// between the two calls.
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
