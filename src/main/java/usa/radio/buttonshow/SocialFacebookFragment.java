/*
 * Shows a web page inside the shared social layout, optionally with an ad banner beneath it.
 * onCreateView creates a WebView with JavaScript and DOM storage enabled, loads
 * StationsSideMenuFragmentActivity.facebooklink and places it in the web container. The ad switch
 * and ad unit id are then read from the DataManipulator database, which decides whether a banner
 * is added or the ad area is hidden and the web container extended to the bottom. onStart and
 * onStop report the host activity to analytics.
 */
package usa.radio.buttonshow;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import usa.radio.buttonshow.DataManipulators.DataManipulator;

@SuppressLint("NewApi") public class SocialFacebookFragment extends Fragment {
	public static final String TAG = SocialFacebookFragment.class.getSimpleName();

	/**
	 * Identifies this screen by a settings URI whose authority is "facebook".
	 */
	public static final Uri FACEBOOK_URI = new Uri.Builder().scheme("settings").authority("facebook").build();
	View view ;
	WebView webview;
	
       @SuppressLint("SetJavaScriptEnabled") @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                 view = inflater.inflate(R.layout.socialfragment, container, false);


                 LinearLayout web_lnr = (LinearLayout) view.findViewById(R.id.webview_lnr);
                 // Built in code and added to webview_lnr instead of coming from the layout file.
                 webview = new WebView(getActivity());
                 WebSettings settings = webview.getSettings();
                 settings.setJavaScriptEnabled(true);
                 settings.setDomStorageEnabled(true);
                 webview.loadUrl(StationsSideMenuFragmentActivity.facebooklink);
                 webview.setWebViewClient(new InnerWebViewClient());
                 web_lnr.addView(webview);
                 
                 //Advertisements - AdMob
				
        		String enableAdMobString = new String();
        		// Both strings start empty, so with no database row the switch check fails and ads
        		// stay off.
        		String adMobIdString = new String();
     
				//Search layout for admob view
        		final RelativeLayout admob_layout = (RelativeLayout) view.findViewById(R.id.admob_layout);
        		
        		//init and open DB 
        		DataManipulator dataM = new DataManipulator(getActivity());
        		// Opened only for this read and closed straight after it.
        		dataM.open();
                
        		if (dataM.getInfo() != null && dataM.getInfo().getCount() > 0) {
        			
        			Cursor c = dataM.getInfo();
        			
        			// Read from the enableAdMob and adMobPublisherId columns of the cursor that
        			// getInfo returns.
        			enableAdMobString = c.getString(c.getColumnIndex("enableAdMob"));
        			adMobIdString = c.getString(c.getColumnIndex("adMobPublisherId"));
        			c.close();
        		}
        		
        		dataM.close();
        		// Ads appear only for the exact, case-sensitive value "yes"; null, empty or any
        		// other text hides them.
        		if (enableAdMobString != null && enableAdMobString.equals("yes")) {
        			
        			Log.d("RadioApp", "adMobIdString: " + adMobIdString);
    				// Create the adView
    				AdView adView = new AdView(getActivity());
    				// The stored id is the ad unit for a standard banner placed in admob_layout.
    				adView.setAdUnitId(adMobIdString);
    				adView.setAdSize(AdSize.BANNER);
    				admob_layout.addView(adView);
    				// Initiate a generic request to load it with an ad
    				AdRequest adRequest = new AdRequest.Builder().build();
    				adView.loadAd(adRequest);
        			
        		} else {
        			// Hiding with GONE frees the ad area, and a zero bottom margin lets the web
        			// container fill it; the cast requires webview_lnr to sit in a RelativeLayout.
        			admob_layout.setVisibility(View.GONE);
                	final LinearLayout webview_lnr = (LinearLayout) view.findViewById(R.id.webview_lnr);
                	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webview_lnr.getLayoutParams();
                	params.bottomMargin = 0;
                	webview_lnr.setLayoutParams(params);
        		}
                 
                
                 
		return view  ;
      
       }
    	

       @Override
       public void onStart() {
     	  super.onStart();

     	  // Reports the host activity to analytics while this fragment is started, ended again in
     	  // onStop.
     	  EasyTracker.getInstance(getActivity()).activityStart(getActivity());
     	  
     	}

     	@Override
     	public void onStop() {
     	  super.onStop();

     	  EasyTracker.getInstance(getActivity()).activityStop(getActivity());
     	  
     	}
           
          @Override
       	public void onDestroyView() {
       		super.onDestroyView();
       		

       		
       		
       	  
       	}
       	@Override
       	public void onDestroy() {
       		super.onDestroy();

       		
       		
       	  
       	}     
}
